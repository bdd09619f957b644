/*
 * Sends a request with the given method to an address produced by syratia.ApiHosts.toServer and
 * returns the response body as a string, or null when the status is not 200 or any step throws.
 * httpPost configures and opens the connection, writes the body, records the status in the shared
 * static code field, and then hands the input stream to readStream. readStream drains that stream
 * and closes it. Before doing their own work, both methods return the PatchProxy result when
 * isSupported is set.
 */
package com.qihoo.antispam.device;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequester {
	/**
	 * Status of the most recent response, shared by all callers. A call that fails before the
	 * status is read leaves the previous value in place.
	 */
	public static int code;
	public static String httpPost(String type,String url, byte[] postData) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type,url,postData}, null , changeQuickRedirect, true, 318, new Class[]{String.class, String.class, byte[].class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		HttpURLConnection conn = null;
		OutputStream out = null;
		String response = null;
		try {
			LogUtils.debug(null,"doHttpReqeustPost url : %s",url);
			URL realUrl = new URL(syratia.ApiHosts.toServer(url));
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod(type);
			// Connect and read each give up after 5000 ms, and the resulting exception is caught
			// below so the method returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-type","multipart/form-data");
			conn.connect();

			// The body is written only after connect(), and a null postData sends no body.
			if(postData != null&&! postData.equals("")) {
				out = conn.getOutputStream();
				out.write(postData);
				out.flush();
			}

			// Any status other than 200, including a redirect, falls through to the final return
			// null.
			code = conn.getResponseCode();
			// 读取响应
			if (code == 200) {// 正常响应
				// 从流中读取响应信息
                InputStream in = conn.getInputStream();
				response = readStream(in);
				if(response != null) {
					return response;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This cleanup runs on success, on failure and on the early return, so the connection
			// is always released.
			if (conn != null) {
				conn.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException io) {
					io.printStackTrace();
				}
			}
		}
		return null;
	}

	private static String readStream(InputStream is) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{is}, null , changeQuickRedirect, true, 324, new Class[]{InputStream.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		// Collects the stream in 1024-byte chunks and decodes the bytes with the platform default
		// charset. An IOException gives null, and the stream is closed in every case.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		String str = "";
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			byte[] data = bos.toByteArray();
			str = new String(data);
			return str;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

    static public ChangeQuickRedirect changeQuickRedirect;
}
