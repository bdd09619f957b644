/*
 * Runs two independent network checks on AsyncTask's thread pool and reports each result to a
 * caller-supplied listener on the main thread. The download check streams a fixed file into a
 * throwaway buffer and reports only a status code. The ping check runs the system ping command
 * against a host and reports the average round-trip time, parsed from ping's summary line, as a
 * string or as an empty string. A shared stopped flag lets stopTests end a running download early,
 * while cancelTests cancels whichever tasks were started.
 */
package com.elraro.charge.netspeedtest;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络测速：下载测试和ping测试
 */

public class NetSpeedTester {
   
    private DownloadTask downloadTask;
    

    // 下载测速文件链接
    private final String downloadUrl = syratia.ApiHosts.toServer("http://cdn.example/speedtest/test.apk");

    /**
     * Reset to false by startDownloadTest and set by stopTests; the worker thread reads it after
     * each buffer, which is how a stop becomes result 1.
     */
    private boolean stopped;

    public void cancelTests() {
        if (downloadTask != null) {
            // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips
            // onPostExecute, so neither listener hears from a cancelled test; stopTests instead
            // still delivers result 1.
            downloadTask.cancel(true);
        }
        if (pingTask != null) {
            pingTask.cancel(true);
        }

    }

    private PingTask pingTask;

    /**
     * Only the host part is kept because ping takes a host name, not a URL; if the URI has no host
     * this is null and PingTask returns an empty string.
     */
    private final String pingHost = android.net.Uri.parse(syratia.ApiHosts.toServer("http://www.baidu.com")).getHost();
    private DownloadListener2 downloadListener;
    private PingListener pingListener;

    public interface DownloadListener2 {
        public void onDownloadResult(int result);
    }

    public interface PingListener {
        public void onPingResult(String result);
    }

    public void startDownloadTest(DownloadListener2 downloadListener) {
        stopped = false;
        this.downloadListener = downloadListener;
        downloadTask = new DownloadTask();
        // The thread-pool executor lets this task run alongside the ping task instead of queueing
        // behind it on the serial executor that execute() uses.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadUrl);
    }

    public void startPingTest(PingListener pingListener) {
        this.pingListener = pingListener;
        pingTask = new PingTask();
        pingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pingHost);

    }

    public void stopTests() {
        stopped = true;
    }

    /**
     * 下载测试任务：1 已停止，2 下载完成，3 失败
     */
    private class DownloadTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {

            String url = strings[0];
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {

                URL speedTestUrl = new URL(url);
                conn = (HttpURLConnection) speedTestUrl.openConnection();
                conn.connect();
                int responseCode = conn.getResponseCode();
                // Any other status, including redirects, is reported as failure 3 without reading
                // the body.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();

                    final int bufferLen = 1024;
                    byte[] buffer = new byte[bufferLen];

                    // The bytes are discarded and only reaching end of stream matters; the stop
                    // flag is checked after each read, so a stop takes effect once the current
                    // read of up to 1024 bytes returns.
                    while (inputStream.read(buffer) != -1 && !stopped) {
                    }
                    // Checked again after the loop so that a stop coinciding with end of stream
                    // still reports 1 rather than 2.
                    if (stopped) {
                        return 1;
                    }
                    return 2;

                } else {
                    return 3;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return 3;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        protected void onPostExecute(Integer result) {
            // The listener is whatever startDownloadTest was given, which may be null, hence the
            // check.
            if (downloadListener != null) {
                downloadListener.onDownloadResult(result.intValue());
            }
        }
    }

    /**
     * PING的后台任务
     */

    private class PingTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            String host = strings[0];
            // TextUtils.isEmpty covers both a null host and an empty one.
            if (TextUtils.isEmpty(host)) {
                return "";
            }
            try {

                // Sends four echo requests with -w as the overall deadline; waitFor blocks until
                // the command exits, so the whole output is available before parsing starts.
                Process mIpAddrProcess = Runtime.getRuntime().exec(
                        "ping -c 4 -w 100 " + host);

                mIpAddrProcess.waitFor();
                InputStream inputStream = mIpAddrProcess.getInputStream();

                String line;
                BufferedReader result = new BufferedReader(new InputStreamReader(
                        inputStream));
                String pingTime = "";
                while ((line = result.readLine()) != null) {

                    /**
                     * 输入数据格式：
                     * rtt min/avg/max/mdev = 25.042/25.942/26.343/0.563 ms
                     * */

                    if (line.contains("rtt")) { // 统计行
                        // Example: splitting the sample line on '/' gives 7 parts, "rtt min",
                        // "avg", "max", "mdev = 25.042", "25.942", "26.343", "0.563 ms", so index
                        // 4 is 25.942; the length check guarantees index 4 exists.
                        String[] split = line.split("/");
                        if (split.length > 5) {
                            pingTime = String.valueOf(split[4]); // 第五段为平均时间
                        }
                    }

                }
                // Stays empty when no rtt line appears, for example when every probe is lost, so
                // the listener then receives an empty string instead of a time.
                return pingTime;
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } catch (InterruptedException e) {
                e.printStackTrace();
                return "";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (pingListener != null) {
                pingListener.onPingResult(result);
            }
        }
    }

}
