/*
 * Starts the game's host activity under Robolectric on a 480x854 dp screen with native graphics,
 * which creates and resumes it and so starts the MIDlet. It then runs the main looper through five
 * seconds of scheduled work, draws the window's decor view into a bitmap of the same size and
 * saves that as a PNG.
 */
package sk.minotra.tubbybirds;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import inlogic.android.app.InlogicMidletActivity;

/** The README's start command: launches the game as Android does, lets it run 5 s and writes its screen to target/. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h854dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
    @Test
    public void start() throws Exception {
        InlogicMidletActivity activity = Robolectric.setupActivity(InlogicMidletActivity.class);
        // idleFor moves the looper's clock forward and runs the tasks that fall due, so frames
        // posted by the game get drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/minotra-screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + view.getWidth() + "x" + view.getHeight() + " written to target/minotra-screen.png");
    }
}
