package com.zaltevia.cinemapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.core.graphics.withTranslation
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app in its host: `mvn -B test -Dtest=RunApp`. It brings up the stand-in servers, points
 * the app at them, gives the device the location permission and a position (the data's city centre,
 * or -Dapp.lat/-Dapp.lon) with its network country (gb, or -Dapp.country); -Dapp.permission=none leaves
 * the location permission ungranted; it launches the manifest's launcher activity (or -Dapp.activity=FQCN with
 * extras -Dapp.extras=key=value,key:int=1,...), lets it run (-Dapp.seconds, default 8), prints the text on
 * screen (and a dialog's over it) and writes target/screenshots/run-app.png. With -Dapp.login=old it first goes through the
 * older login as a user would (Guest, then the device's position), so an older screen starts with a
 * loaded user.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunApp {
    @Test
    fun run() {
        TestHost.prepare(
            grantLocation = System.getProperty("app.permission") != "none",
            latitude = System.getProperty("app.lat")?.toDouble() ?: TestHost.CENTRE_LAT,
            longitude = System.getProperty("app.lon")?.toDouble() ?: TestHost.CENTRE_LON,
            country = System.getProperty("app.country") ?: "gb"
        )
        val app = TestHost.app
        if (System.getProperty("app.login") == "old") TestHost.loginThroughOlderScreens()
        val activity = System.getProperty("app.activity")?.takeIf { it.isNotBlank() }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        val intent = Intent().setClassName(app, activity)
        // key=value is a string; key:int=, key:long=, key:double=, key:bool=, key:strings=a;b (String[]),
        // key:list=a;b (ArrayList<String>), key:enum=pkg.Class.CONSTANT
        System.getProperty("app.extras")?.split(",")?.filter { "=" in it }?.forEach {
            val key = it.substringBefore("=").substringBefore(":")
            val value = it.substringAfter("=")
            when (it.substringBefore("=").substringAfter(":", "")) {
                "int" -> intent.putExtra(key, value.toInt())
                "long" -> intent.putExtra(key, value.toLong())
                "double" -> intent.putExtra(key, value.toDouble())
                "bool" -> intent.putExtra(key, value.toBoolean())
                "strings" -> intent.putExtra(key, value.split(";").filter { v -> v.isNotEmpty() }.toTypedArray())
                "list" -> intent.putStringArrayListExtra(key, ArrayList(value.split(";").filter { v -> v.isNotEmpty() }))
                "enum" -> intent.putExtra(key, Class.forName(value.substringBeforeLast(".")).enumConstants
                    .first { c -> (c as Enum<*>).name == value.substringAfterLast(".") } as java.io.Serializable)
                else -> intent.putExtra(key, value)
            }
        }
        println("=== starting $activity")
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            TestHost.runFor((System.getProperty("app.seconds")?.toLong() ?: 8) * 1000)
            if (scenario.state == Lifecycle.State.DESTROYED) return println("=== $activity has finished")
            // a picture fades in from its first drawing (Coil's crossfade): drawn once, then again after the fade
            scenario.onActivity { it.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) }
            TestHost.runFor(1000)
            scenario.onActivity { shown ->
                // the activity's window, then a dialog shown over it (centred, where the device places it)
                val windows = listOfNotNull(shown.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
                val root = windows[0]
                windows.forEach { printViews(it, "") }
                val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                windows.forEach { canvas.withTranslation((root.width - it.width) / 2f, (root.height - it.height) / 2f) { it.draw(canvas) } }
                val file = File(System.getProperty("screenshot.dir") ?: "target/screenshots", "run-app.png")
                file.parentFile!!.mkdirs()
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("=== screenshot ${file.path} (${bitmap.width}x${bitmap.height})")
            }
        }
    }

    private fun printViews(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        (view as? android.widget.TextView)?.let { println("$indent${it.text}") }
        (view as? ViewRootForTest)?.let { printSemantics(it.semanticsOwner.unmergedRootSemanticsNode, indent) }
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), indent)
    }

    private fun printSemantics(node: SemanticsNode, indent: String) {
        val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
        val description = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
        val line = listOfNotNull(text, description?.let { "[$it]" }).joinToString(" ")
        if (line.isNotEmpty()) println("$indent$line")
        node.children.forEach { printSemantics(it, "$indent  ") }
    }
}
