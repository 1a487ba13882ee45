/*
 * Copies a readable channel into a file channel, using a buffered stream loop on API 23 and below
 * and FileChannel.transferFrom above that, then forces the written content to storage.
 */
package util.io

import android.annotation.SuppressLint
import android.os.Build
import java.io.IOException
import java.nio.channels.Channels
import java.nio.channels.FileChannel
import java.nio.channels.ReadableByteChannel

object ChannelCopier {
    /**
     * Copy channel from one to other, throwing any IOExceptions that happen.
     * Closes both channels before returning.
     */
    @SuppressLint("LambdaLast")
    @JvmStatic
    @Throws(IOException::class)
    fun copy(input: ReadableByteChannel, output: FileChannel) {
        try {
            if (Build.VERSION.SDK_INT <= 23) {
                val src = Channels.newInputStream(input)
                val dest = Channels.newOutputStream(output)
                val buf = ByteArray(4096)
                var r: Int
                // Reads 4096 bytes at a time; the loop ends when read returns -1 at end of stream
                // or returns 0.
                while ((src.read(buf).also { r = it }) > 0) {
                    dest.write(buf, 0, r)
                }
            } else {
                // Writes from file position 0, with Long.MAX_VALUE as the upper limit on bytes.
                output.transferFrom(input, 0, Long.MAX_VALUE)
            }
            // false flushes the file content but not metadata such as the modification time.
            output.force(false)
        } finally {
            input.close()
            output.close()
        }
    }
}
