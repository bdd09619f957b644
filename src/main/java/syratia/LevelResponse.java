/*
 * Gson-mapped response carrying a LevelData payload with errcode and errmsg; only data has a
 * getter, and toString prints all three fields.
 */
package syratia;

import com.google.gson.annotations.SerializedName;

public final class LevelResponse {

    @SerializedName("data")
    private LevelData data;

    @SerializedName("errcode")
    private int errcode;

    @SerializedName("errmsg")
    private String errmsg;

    public final LevelData getData() {
        return this.data;
    }

    @Override
    public String toString() {
        return "LevelDataBean(data=" + this.data + ", errcode=" + this.errcode + ", errmsg=" + this.errmsg + ")";
    }
}
