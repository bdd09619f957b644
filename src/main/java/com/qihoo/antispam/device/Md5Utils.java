/*
 * Produces lowercase hex MD5 digests of the UTF-8 bytes of strings, and maps empty and placeholder
 * inputs to an empty string instead of a digest. md5 screens its input, hashes it and formats the
 * digest with toHex. md5Set applies md5 to at most the first 8 characters of each element. Each
 * method first returns a PatchProxy result when isSupported is set.
 */
package com.qihoo.antispam.device;

import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class Md5Utils
{
	static public ChangeQuickRedirect changeQuickRedirect;
	public static String md5(String input)
	{
		String result = "";
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input}, null , changeQuickRedirect, true, 348, new Class[]{String.class}, String.class);
		if(proxyResult.isSupported){
			return (String)proxyResult.result;
		}
		try
		{
			if(TextUtils.isEmpty(input))
				return result;
			// "unknown" and "null" in any letter case, "0" and "[]" all return an empty string
			// rather than a hash.
			if (input.isEmpty() || input.equals("")
					|| input.equals("unknown")
					|| input.equalsIgnoreCase("unknown") || input.equals("0")
					|| input.equalsIgnoreCase("null") || input.equals("[]"))
				return result;

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input.getBytes("UTF-8"));

			byte[] digest = md.digest();
			result = toHex(digest);
			// MD5 of the empty string
			if (result.equalsIgnoreCase("d41d8cd98f00b204e9800998ecf8427e"))
				return "";

		} catch (Throwable e)
		{
			// Any exception is logged here and result keeps its last value, so a failure before
			// toHex gives an empty string.
			LogUtils.error(e,null);
		}
		return result;
	}

	public static String toHex(byte[] data)
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, null , changeQuickRedirect, true, 349, new Class[]{byte[].class}, String.class);
		if(proxyResult.isSupported){
			return (String)proxyResult.result;
		}
		// Each byte becomes exactly two lowercase hex digits, and values below 0x10 get a leading
		// zero. For example, 0x0A becomes "0a", and a 16-byte digest gives 32 characters.
		StringBuilder r = new StringBuilder(data.length * 2);
		for (byte b : data)
		{
			int value = b & 0xFF;
			if (value < 0x10)
			{
				r.append("0");
			}
			r.append(Integer.toHexString(value));
		}

		return r.toString();
	}
	
	public static Set md5Set(Set set){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{set}, null , changeQuickRedirect, true, 351, new Class[]{Set.class}, Set.class);
		if(proxyResult.isSupported){
			return (Set)proxyResult.result;
		}
		if(null == set || set.isEmpty()) {
			return null;
		}
		
		// Only the first 8 characters count, so "abcdefghij" and "abcdefgh" hash to the same value
		// and collapse into one entry. Null or empty input returns null rather than an empty set.
		Set<String> s = new HashSet<String>(2);
		for(String str : (Set<String>)set) {
			if(str.length() < 8) {
				s.add(md5(str));
			} else {
				s.add(md5(str.substring(0, 8)));
			}
		}
		
		return s;
	}
}
