package com.joe.zatuji

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.joe.zatuji.module.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** J1, and the README's start command: the launcher opens on the home tab's recommends; prints them, saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest : AppTest() {

    @Test
    fun launcherShowsRecommendsOnHomeTab() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = launch(Class.forName(launcher.component!!.className) as Class<Activity>, launcher) as FragmentActivity
        val home = activity.supportFragmentManager.findFragmentByTag(string(R.string.tab_home_title)) as HomeFragment
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        waitFor { home.adapter.itemCount == 20 && list.childCount > 0 && (0 until list.childCount).all { list.getChildAt(it).findViewById<ImageView>(R.id.ivPic).drawable != null } }

        val newest = server.rows("Recommend").sortedByDescending { it["createdAt"].asString }.take(20).map { it["img_url"].asString }
        assertEquals(newest, home.createPresenter().dataList().map { it.picUrl })
        assertEquals(string(R.string.tab_home_title), activity.title)

        println("First screen: ${activity.title}")
        (0 until list.childCount).map { list.getChildAt(it) }.forEach {
            println("  picture ${it.findViewById<ImageView>(R.id.ivPic).drawable.intrinsicWidth}px wide by ${it.findViewById<TextView>(R.id.tvUser).text}")
        }
        val root = activity.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val file = File("target/screenshots/home.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
