import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.beldetia.ts3era.AppTest
import com.beldetia.ts3eraApp.R
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start example: does the host's part (the API stand-in on loopback, Picasso's provider, see
 * AppTest), launches the manifest's launcher activity under Robolectric, lets the answers and
 * the home rows' images arrive, prints the texts on screen and writes target/start-screenshot.png.
 * Run: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {

    @Test
    fun start() {
        val activity = launchLauncher()
        waitUntil { shownTexts(activity).size > 4 }
        // Picasso hands its images to the main thread after a short delay, then fades them in:
        // move the clock on.
        val rows = activity.findViewById<RecyclerView>(R.id.list_home_categories)
        waitUntil(Duration.ofMillis(50)) {
            (0 until rows.childCount).all { rows.getChildAt(it).findViewById<ImageView>(R.id.categoryImage).drawable != null }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        println("Texts on screen of ${activity.javaClass.name}:")
        shownTexts(activity).filter { it.isNotBlank() }.forEach { println("  $it") }

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/start-screenshot.png")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
    }
}
