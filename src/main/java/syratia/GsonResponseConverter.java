/*
 * Retrofit converter that reads a response body as text, checks its status code, and turns the
 * text into T with the Gson TypeAdapter. It throws NetApiException for a body with no text, a body
 * with neither a code nor an errno field, or a nonzero status. Only a zero status returns the
 * parsed object. The body is closed whatever the outcome.
 */
package syratia;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.qihoo360.network.exception.NetApiException;

import java.io.IOException;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Converter;

final class GsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        try {
            // The body can be read only once, so the text is kept and used both for the status
            // check and for adapter parsing.
            final String responseStr = responseBody.string();
            if (TextUtils.isEmpty(responseStr)) {

                throw new NetApiException(Integer.MIN_VALUE, "empty response", responseStr);
            }
            // MIN_VALUE means no status was found; the "code" field is tried first, then "errno".
            int errno = Integer.MIN_VALUE;
            String msg = null;
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                errno = jsonObject.optInt("code", Integer.MIN_VALUE);
                if (errno == Integer.MIN_VALUE) {
                    errno = jsonObject.optInt("errno", Integer.MIN_VALUE);
                }
                if (errno == Integer.MIN_VALUE) {
                    // This is not a JSONException, so the catch below does not handle it and it
                    // reaches the caller.
                    throw new NetApiException(errno, "response format error", responseStr);
                }
                msg = jsonObject.optString("msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = jsonObject.optString("errmsg");
                }
            } catch (JSONException e) {
                // Text that is not a JSON object leaves errno at MIN_VALUE, so the nonzero branch
                // below throws with the parser's message as msg.
                msg = e.getMessage();
            }
            checkResponse(errno, responseStr);

            if (errno != 0) {
                NetApiException exception = new NetApiException(errno, msg, responseStr);
                // The error body is still parsed so callers can read its fields from the
                // exception; if that parse fails, the exception is thrown without them.
                try {
                    Object convertedObj = adapter.fromJson(responseStr);
                    exception.setConvertedObj(convertedObj);
                } catch (Throwable ignored) {

                }
                throw exception;
            }
            try {
                return adapter.fromJson(responseStr);
            } catch (Exception exception) {

                // Any parse failure on a success body is reported as NetApiException with
                // MIN_VALUE as its code.
                throw new NetApiException(Integer.MIN_VALUE, "Json parse error!", responseStr);
            }
        } finally {
            responseBody.close();
        }
    }

    private void checkResponse(int errno, String responseStr) {

    }
}
