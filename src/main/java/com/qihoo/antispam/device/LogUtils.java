/*
 * Formats messages with String.format and sends them to the Android log under one fixed tag,
 * dropping anything below the shared logLevel threshold. debug, info, warn and error map to levels
 * 1 to 4 and all go through log, which picks the matching Log call and attaches the throwable when
 * one is given. debugLong writes long text in 3072-character slices, but only while logLevel is
 * exactly 1. Each method first checks PatchProxy and returns early when a substitute is
 * registered.
 */
package com.qihoo.antispam.device;

import android.util.Log;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;

public class LogUtils {
	private static final String TAG = "holmes";
	/**
	 * Threshold read by every call; volatile so that a change made on one thread is seen by the
	 * others. The default of 1 lets all four levels through, while 3 keeps only warn and error.
	 */
	public static volatile int logLevel = 0x01;
	static public ChangeQuickRedirect changeQuickRedirect;
	private static void log(int level,Throwable t,String msg, Object... args) {
		if (PatchProxy.proxy(new Object[]{new Integer(level),t,msg,args}, null , changeQuickRedirect, true, 342, new Class[]{int.class, Throwable.class, String.class, Object[].class}, void.class).isSupported) {
			return;
		}
		// Filtering happens before formatting, so suppressed calls never run String.format.
		if (level < logLevel) {
			return;
		}
		// A null msg gives an empty message, which lets callers such as Md5Utils log only the
		// throwable.
		String message = msg == null ? "" : String.format(msg, args);
		// A level outside 1 to 4 that passes the threshold logs nothing.
		switch (level) {
		case 1:
			if (t == null) {
				Log.d(TAG, message);
			} else {
				Log.d(TAG, message, t);
			}
			break;
		case 2:
			if (t == null) {
				Log.i(TAG, message);
			} else {
				Log.i(TAG, message, t);
			}
			break;
		case 3:
			if (t == null) {
				Log.w(TAG, message);
			} else {
				Log.w(TAG, message, t);
			}
			break;
		case 4:
			if (t == null) {
				Log.e(TAG, message);
			} else {
				Log.e(TAG, message, t);
			}
			break;
		}
	}
	
	public static void info(Throwable t,String msg, Object... args) {
		if (PatchProxy.proxy(new Object[]{t,msg,args}, null , changeQuickRedirect, true, 344, new Class[]{Throwable.class, String.class, Object[].class}, void.class).isSupported) {
			return;
		}
		log(2, t, msg, args);
	}
	
	public static void warn(Throwable t,String msg, Object... args) {
		if (PatchProxy.proxy(new Object[]{t,msg,args}, null , changeQuickRedirect, true, 345, new Class[]{Throwable.class, String.class, Object[].class}, void.class).isSupported) {
			return;
		}
		log(3, t, msg, args);
	}
	
	public static void error(Throwable t,String msg, Object... args) {
		if (PatchProxy.proxy(new Object[]{t,msg,args}, null , changeQuickRedirect, true, 346, new Class[]{Throwable.class, String.class, Object[].class}, void.class).isSupported) {
			return;
		}
		log(4, t, msg, args);
	}
	
	public static void debug(Throwable t,String msg, Object... args) {
		if (PatchProxy.proxy(new Object[]{t,msg,args}, null , changeQuickRedirect, true, 343, new Class[]{Throwable.class, String.class, Object[].class}, void.class).isSupported) {
			return;
		}
		log(1, t, msg, args);
	}
	
	public static void debugLong(Throwable t,String strResult) {
		if (PatchProxy.proxy(new Object[]{t,strResult}, null , changeQuickRedirect, true, 347, new Class[]{Throwable.class, String.class}, void.class).isSupported) {
			return;
		}
		if (null == strResult || 0 == strResult.length()) {
			return;
		}
		// Unlike log, any level other than 1 suppresses output here, even a lower one.
		if (1 != logLevel) {
			return;
		}

		// Each pass logs the first 3072 characters and removes that text with replace, and the
		// remainder of at most 3072 is logged last. A 7000-character string without repeated
		// slices prints as 3072, 3072 and 856.
		long splitSize = 3 * 1024;
		if (strResult.length() <= splitSize) {
			Log.e(TAG, strResult);
		} else {
			while (strResult.length() > splitSize) {
				String strPrint = strResult.substring(0, (int) splitSize);
				strResult = strResult.replace(strPrint, "");
				Log.e(TAG, strPrint);
			}
			Log.e(TAG, strResult);
		}
	}
 
}
