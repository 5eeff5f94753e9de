/*
 * Boots the application under Robolectric on a fixed 360 by 640 dp screen and opens whichever
 * activity the manifest marks as launcher. It then prints the visible texts and tries to save a
 * screenshot. Host.prepare runs first so WorkManager exists before any activity code uses it.
 */
package soft.eac.hollywoodvibes

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not a test: Robolectric starts App, then the manifest's launcher
 * activity; the texts on the screen are printed and a screenshot saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Host.prepare(app)
        // The !! fails the run if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Idling the main looper lets work posted during start-up run before the tree is read.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("Screen of ${type.simpleName}:")
        texts(root).forEach { println("  $it") }
        try {
            // A zero width or height makes createBitmap throw, and a missing target directory
            // makes the file write throw; either way only a note is printed.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/screen.png")
        } catch (e: Throwable) {
            println("No screenshot: $e")
        }
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view drops its whole subtree. For a visible group holding a visible Play label
        // and a gone panel, only Play is listed.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
