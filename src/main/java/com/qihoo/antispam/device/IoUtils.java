/*
 * Static helpers for building file paths, reading and copying streams, and reading and writing
 * whole files. readString, readBytes and readFileToString all go through copyStream, which wraps
 * both streams as NIO channels, moves the bytes with copyChannel and then closes both streams, so
 * a stream passed in is never left open. closeQuietly is the shared cleanup step and ignores close
 * failures. writeFile and readFileSafely report failure through their return value instead of
 * throwing. Each method first returns a PatchProxy substitute when one is registered in
 * changeQuickRedirect.
 */
package com.qihoo.antispam.device;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;

public class IoUtils {

	/**
	 *
	 * Description:拼装路径....
	 */
	public static File childFile(File rootDir, String... paths) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{rootDir,paths}, null , changeQuickRedirect, true, 329, new Class[]{File.class, String[].class}, File.class);
		if (proxyResult.isSupported) {
			return (File) proxyResult.result;
		}
		// Recurses one segment at a time. For example, childFile(root, "a", "b") becomes
		// childFile(root/a, "b"), then childFile(root/a/b) with no segments, which returns
		// root/a/b.
		if( null == rootDir )
			return null;
		if ( 0 == paths.length ) {
			return rootDir;
		}
		File newRootDir = new File(rootDir, paths[0]);
		String[] newPaths = Arrays.copyOfRange(paths, 1, paths.length);
		return childFile(newRootDir, newPaths);
	}
	
	public static String readString(InputStream in) throws IOException {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, null , changeQuickRedirect, true, 334, new Class[]{InputStream.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}        
        // Decodes the bytes with the platform default charset; the stream has already been closed
        // inside readBytes.
        return new String(readBytes(in));
    }

    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        if (PatchProxy.proxy(new Object[]{in,out}, null , changeQuickRedirect, true, 331, new Class[]{InputStream.class, OutputStream.class}, void.class).isSupported) {
			return;
		}
        // The finally block closes both streams even when the copy throws, so the caller's output
        // stream is closed too.
        try {
        	copyChannel(Channels.newChannel(in),Channels.newChannel(out));
		}finally {
			// Simply close in and out
			closeQuietly(in, out);
		}	
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, null , changeQuickRedirect, true, 332, new Class[]{InputStream.class}, byte[].class);
        if (proxyResult.isSupported) {
			return (byte[]) proxyResult.result;
		}
        // Buffers the whole stream in memory before returning, so the result size is bounded only
        // by the available heap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try{
            copyStream(in, baos);
            return baos.toByteArray();
        }finally{
            closeQuietly(baos, in);
        }
    }

    public static void closeQuietly(Closeable... closeables) {
        if (PatchProxy.proxy(new Object[]{closeables}, null , changeQuickRedirect, true, 333, new Class[]{Closeable[].class}, void.class).isSupported) {
			return;
		}
        // Null entries are skipped, and an IOException from one close does not stop the remaining
        // ones from being closed.
        for( final Closeable closeable : closeables ) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                }
            }
        }
    }
    public static String readFileToString(File file) throws IOException{
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null , changeQuickRedirect, true, 335, new Class[]{File.class}, String.class);
        if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
        // A missing file gives null rather than an exception, whereas readFileSafely gives an
        // empty string.
        if( !file.exists() )
            return null;
        FileInputStream in = new FileInputStream(file);
        try {
            return new String(readBytes(in));
        }finally{
            closeQuietly(in);
        }
    }

	private static void copyChannel(ReadableByteChannel from, WritableByteChannel to) throws IOException {
		if (PatchProxy.proxy(new Object[]{from,to}, null , changeQuickRedirect, true, 339, new Class[]{ReadableByteChannel.class, WritableByteChannel.class}, void.class).isSupported) {
			return;
		}
		// A single 16 KB direct buffer is reused for every read. compact keeps any bytes the
		// channel did not write, so they go out with the next batch.
		final ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
		while (from.read(buffer) != -1) {
			buffer.flip();
			to.write(buffer);
			buffer.compact();
		}
		// Once the input ends, bytes left from a partial write are written until the buffer is
		// empty.
		buffer.flip();
		while (buffer.hasRemaining()) {
			to.write(buffer);
		}
	}
	
	public static boolean writeFile(final String filePath, final byte[] content) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath,content}, null , changeQuickRedirect, true, 340, new Class[]{String.class, byte[].class}, boolean.class);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		// Content goes to filePath plus "_temp" first and is renamed onto filePath only after the
		// write and flush succeed. A failure part way through therefore never touches the target.
		final File tempFile = new File(filePath + "_temp");
		FileOutputStream fos = null;
		try {
			// If the directories cannot be made, opening the stream throws, and the catch turns
			// that into false.
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			fos = new FileOutputStream(tempFile, false);
			fos.write(content);
			fos.flush();

			File file = new File(filePath);
			// A failed rename returns false and leaves the temp file on disk.
			if (!tempFile.renameTo(file)) {
				return false;
			}
			return true;
		} catch (final Throwable e) {
			return false;
		} finally {
			closeQuietly(fos);
	        }        		
	}

    public static String readFileSafely(String path)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null , changeQuickRedirect, true, 341, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
        File f = new File(path);
        if(!f.exists()) {
            return "";
        }

        FileInputStream in = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        String content;
        try {
            in = new FileInputStream(f);
            byte[] bs = new byte[1024];
            int res = 0;
            // Reads 1024 bytes at a time; os.toString decodes them with the platform default
            // charset.
            while((res = in.read(bs)) > 0) {
                os.write(bs, 0, res);
            }
            content = os.toString();
        } catch (Throwable e) {
            // an unreadable file is removed
            try {
                f.delete();
            } finally {
                closeQuietly(in, os);
            }
            // A read failure deletes the file and returns an empty string, which the caller cannot
            // tell apart from a missing file.
            return "";
        }
        closeQuietly(in, os);
        return content;
    }

    static public ChangeQuickRedirect changeQuickRedirect;
}
