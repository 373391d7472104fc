/*
 * Starts the app the way the launcher does and waits for 20 recommend cells with their images
 * loaded. It then checks them against the test server's Recommend rows, newest first. Native
 * graphics and a fixed phone-sized screen mean the saved home.png holds rendered pixels at a
 * stable size.
 */
package com.joe.zatuji

import android.graphics.*
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.widget.*
import com.joe.zatuji.module.home.HomeFragment
import com.joe.zatuji.repo.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.*
import java.io.File

/** J1, and the README's start command: the launcher opens on the newest recommends; prints them and saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest : AppTest() {

    @Test
    fun launcherShowsRecommendsOnTheHomeTab() {
        val start = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The activity class comes from the launch intent rather than being named, so the test
        // follows whatever the manifest marks as the launcher.
        @Suppress("UNCHECKED_CAST") val activity = launch(Class.forName(start.component!!.className) as Class<FragmentActivity>, start)
        val home = activity.supportFragmentManager.findFragmentByTag(string(R.string.tab_home_title)) as HomeFragment
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        val cells = { (0 until list.childCount).map { list.getChildAt(it) } }
        // Waiting for every cell's drawable as well as the item count keeps the screenshot from
        // catching empty cells.
        waitFor { home.adapter.itemCount == 20 && cells().isNotEmpty() && cells().all { it.findViewById<ImageView>(R.id.ivPic).drawable != null } }
        // Sorting the createdAt strings in descending order gives newest first, which is the order
        // loadRecommends asks the server for.
        val newest = server.rows("Recommend").sortedByDescending { it["createdAt"].asString }
        assertEquals(newest.take(20).map { it["img_url"].asString }, home.createPresenter().dataList().map { it.picUrl })
        assertEquals(newest[0]["user_nick"].asString, cells()[0].findViewById<TextView>(R.id.tvUser).text)
        assertEquals(223, AppConfig.config.current.version)

        println("${activity.title}: " + cells().joinToString { it.findViewById<TextView>(R.id.tvUser).text })
        val root = activity.window.decorView
        // Draws the whole window into an ARGB bitmap. The output path is relative to the working
        // directory, and mkdirs creates it when missing.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val file = File("target/screenshots/home.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
