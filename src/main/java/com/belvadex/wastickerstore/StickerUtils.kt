/*
 * Keeps sticker data in app-private storage: writeFile puts a JSON string into contents.json in
 * filesDir, writeResponseBodyToDisk saves a download as <identifier>.zip in cacheDir, and unzip
 * extracts that archive into filesDir. For one identifier, writeResponseBodyToDisk has to run
 * before unzip, because unzip reads the cached zip and removes it only after extraction succeeds.
 */
package com.belvadex.wastickerstore

import android.content.Context
import com.belvadex.wastickerstore.app.StickerApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.FileHeader
import okhttp3.ResponseBody

object StickerUtils {

    private const val METADATA_FILENAME = "contents.json"
    private const val ZIP_FILENAME_FORMAT = "%s.zip"
    private const val BUFFER_SIZE_BYTES = 4096

    fun writeFile(jsonString: String) {
        try {
            val context: Context = StickerApplication.context
            val fos: FileOutputStream = context.openFileOutput(METADATA_FILENAME, Context.MODE_PRIVATE)
            // The use block closes the stream even when write throws, and any error is only
            // printed, so callers cannot tell whether the write happened.
            fos.use { it.write(jsonString.toByteArray()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unzip(identifier: String): Boolean {
        val context: Context = StickerApplication.context
        val input = File(context.cacheDir, String.format(ZIP_FILENAME_FORMAT, identifier))

        return try {
            val zipFile = ZipFile(input)
            val destination = context.filesDir
            // Every entry is checked before anything is extracted, so one bad entry such as "../x"
            // leaves filesDir untouched and the method returns false.
            for (header in zipFile.fileHeaders) {
                // Entries with a null name are skipped rather than checked.
                val fileName = (header as FileHeader).fileName ?: continue
                if (!isInsideDirectory(destination, fileName)) {
                    throw ZipException("Entry outside target directory: $fileName")
                }
            }
            zipFile.extractAll(destination.absolutePath)
            // The zip is removed only after a successful extraction; on a ZipException it stays in
            // cacheDir.
            deleteZip(identifier)
            true
        } catch (e: ZipException) {
            e.printStackTrace()
            false
        }
    }

    private fun isInsideDirectory(directory: File, entryName: String): Boolean {
        return try {
            val base = directory.canonicalFile
            val target = File(base, entryName).canonicalFile
            // Adding the separator stops a sibling such as "/data/files2" from passing as inside
            // "/data/files".
            target.path == base.path || target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            // A path that cannot be resolved counts as outside, which makes unzip reject the
            // archive.
            false
        }
    }

    private fun deleteZip(identifier: String) {
        val context: Context = StickerApplication.context
        val input = File(context.cacheDir, String.format(ZIP_FILENAME_FORMAT, identifier))

        input.delete()
    }

    fun writeResponseBodyToDisk(identifier: String, body: ResponseBody): Boolean {
        // Failures while closing the streams also end in false
        return try {
            val context: Context = StickerApplication.context
            val zipFile = File(context.cacheDir, String.format(ZIP_FILENAME_FORMAT, identifier))

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                val fileReader = ByteArray(BUFFER_SIZE_BYTES)

                inputStream = body.byteStream()
                outputStream = FileOutputStream(zipFile)

                // The body is copied in 4096-byte chunks until read returns -1 at the end of the
                // stream.
                while (true) {
                    val read: Int = inputStream.read(fileReader)
                    if (read == -1) break
                    outputStream.write(fileReader, 0, read)
                }

                outputStream.flush()
                true
            } catch (e: IOException) {
                false
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            false
        }
    }
}
