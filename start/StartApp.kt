import android.graphics.Bitmap
import android.graphics.Canvas
import com.beldetia.ts3era.AppTest
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start example: does the host's part (the API stand-in on loopback, Picasso's provider, see
 * AppTest), launches the manifest's launcher activity under Robolectric, lets the answers
 * arrive, prints the texts on screen and writes target/start-screenshot.png.
 * Run: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {

    @Test
    fun start() {
        val activity = launchLauncher()
        waitUntil { shownTexts(activity).size > 4 }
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
