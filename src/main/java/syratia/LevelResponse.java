package syratia;

/**
 * Response body mapped by field name; only the data part is read back.
 */
public final class LevelResponse {

    @JsonName("data")
    private LevelData data;

    @JsonName("errcode")
    private int errcode;

    @JsonName("errmsg")
    private String errmsg;

    public final LevelData getData() {
        return this.data;
    }

    @Override
    public String toString() {
        return "LevelDataBean(data=" + this.data + ", errcode=" + this.errcode + ", errmsg=" + this.errmsg + ")";
    }
}
