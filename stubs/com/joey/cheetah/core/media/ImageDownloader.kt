// Stand-in for the maker's cheetah library (not served): downloads a file over HTTP.
package com.joey.cheetah.core.media

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object ImageDownloader {
    /** Saves [url] to [path]; null when the download fails. */
    fun download(url: String, path: String): File? {
        val file = File(path)
        val tmp = File("$path.part")
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            if (conn.responseCode != 200) return null
            conn.inputStream.use { input -> tmp.outputStream().use { input.copyTo(it) } }
            if (tmp.renameTo(file)) file else null
        } catch (e: Exception) {
            tmp.delete()
            null
        }
    }
}
