/*
 * Copies everything from a readable channel into a file channel, flushes the file content to
 * storage, and closes both channels whether or not the copy succeeds.
 */
package syratia;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class FileCopyUtil {
    @SuppressLint("LambdaLast")
    public static void copyChannel(ReadableByteChannel inputChannel, FileChannel outputChannel) throws IOException {
        try {
            if (Build.VERSION.SDK_INT > 23) {
                // Above API 23 the file channel pulls the bytes itself, writing from file position
                // 0; Long.MAX_VALUE as the count lets it take as much as the source provides.
                outputChannel.transferFrom(inputChannel, 0, Long.MAX_VALUE);
            } else {
                InputStream inputStream = Channels.newInputStream(inputChannel);
                OutputStream outputStream = Channels.newOutputStream(outputChannel);
                byte[] buffer = new byte[4096];
                int readCount;
                // read returns -1 at end of stream, which ends the loop; each chunk of up to 4096
                // bytes is written as soon as it is read.
                while ((readCount = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, readCount);
                }
            }
            // force(false) flushes the file's content but not its metadata.
            outputChannel.force(false);
        } finally {
            inputChannel.close();
            outputChannel.close();
        }
    }
}
