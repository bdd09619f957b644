/*
 * Fetches a URL's body as text off the main thread and hands it to a Payload. Each onResult call
 * creates and runs a new AsyncTask. Its doInBackground does a GET with 10-second timeouts, buffers
 * the whole body, and records an error code and message when it fails. onPostExecute then calls
 * onResponse with the text or onError on the main thread.
 */
package syratia;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTextLoader implements ResultListener {
    @Override
    public void onResult(String url, Payload callback) {
        HttpFetchTask task = new HttpFetchTask(callback);
        // AsyncTask.execute must be called on the main thread, and a task instance can run only
        // once, so each call gets a new task.
        task.execute(url);
    }

    private class HttpFetchTask extends AsyncTask<String, Void, String> {
        private Payload callback;
        /**
         * Written only on failure in the background thread; AsyncTask makes them visible to
         * onPostExecute, which reads them when the result is null.
         */
        private int errorCode;
        private String errorMessage;

        public HttpFetchTask(Payload callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... urls) {
            InputStream input = null;
            ByteArrayOutputStream output = null;

            try {
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Connect and read timeouts are both set.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                int responseCode = connection.getResponseCode();
                // Any status other than 200, including other 2xx codes, becomes an error that
                // carries that status code.
                if (responseCode != 200) {
                    errorCode = responseCode;
                    errorMessage = "Invalid Server Response Code!";
                    return null;
                }

                input = connection.getInputStream();
                output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 at end of stream; only positive counts are copied into the
                // buffer.
                do {
                    bytesRead = input.read(buffer);
                    if (bytesRead > 0) {
                        output.write(buffer, 0, bytesRead);
                    }
                } while (bytesRead != -1);

                // Decoded as UTF-8 regardless of the response charset. An empty body yields "",
                // which goes to onResponse, not onError.
                return output.toString("UTF-8");

            } catch (Exception e) {
                // Failures such as a malformed URL or a timeout report -1; the exception message
                // may be null.
                errorCode = -1;
                errorMessage = e.getMessage();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            } else if (callback != null) {
                callback.onResponse(result);
            }
        }
    }
}
