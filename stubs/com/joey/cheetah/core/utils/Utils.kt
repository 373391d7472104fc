// Stand-in for the maker's cheetah library (not served): intents, image loading, resources and hashing.
package com.joey.cheetah.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.LruCache
import android.widget.ImageView
import com.joey.cheetah.core.app.AppContext
import java.io.Serializable
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.Executors

object CoreUtils {
    private val cache = LruCache<String, Bitmap>(64)
    private val pool = Executors.newFixedThreadPool(3)
    private val main = Handler(Looper.getMainLooper())

    fun intentOf(context: Context, target: Class<*>) = Jumper(context, Intent(context, target))

    /** Loads [url] into [view] off the main thread, scaled to width x height when both are set. */
    fun loadImage(view: ImageView, url: String, width: Int, height: Int) {
        view.tag = url
        val cached = cache.get(url)
        if (cached != null) return view.setImageBitmap(cached)
        view.setImageDrawable(null)
        pool.execute {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }?.let {
                    if (width > 0 && height > 0) Bitmap.createScaledBitmap(it, width, height, true) else it
                }
            } catch (e: Exception) {
                null
            }
            main.post {
                if (bitmap != null) cache.put(url, bitmap)
                if (bitmap != null && view.tag == url) view.setImageBitmap(bitmap)
            }
        }
    }
}

class Jumper(private val context: Context, val intent: Intent) {
    fun putExtra(key: String, value: Serializable) = apply { intent.putExtra(key, value) }

    fun putParcelable(key: String, value: Parcelable) = apply { intent.putExtra(key, value) }

    fun addFlags(flags: Int) = apply { intent.addFlags(flags) }

    fun jump() {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun start() = jump()

    companion object {
        /** An intent for this app's own components, resolved by its action. */
        fun make() = AppContext.getContext().let { Jumper(it, Intent().setPackage(it.packageName)) }

        fun withAction(context: Context, action: String) = Jumper(context, Intent(action))

        fun withIntent(context: Context, intent: Intent) = Jumper(context, intent)
    }
}

object Md5Util {
    fun toMd5(value: String): String =
        MessageDigest.getInstance("MD5").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
}

object FileNameHelper {
    fun fromUrl(url: String) = Md5Util.toMd5(url)
}

object ResourceHelper {
    fun resources() = AppContext.getContext().resources

    fun getString(id: Int): String = resources().getString(id)

    fun string(id: Int) = getString(id)
}

object ResGetter {
    fun string(id: Int) = ResourceHelper.getString(id)

    fun stringFormat(id: Int, vararg args: Any?): String = ResourceHelper.resources().getString(id, *args)
}
