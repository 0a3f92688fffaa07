/*
 * Drives the launcher activity, a wallpaper engine and the settings activity one after another
 * under Robolectric with native graphics, and writes a PNG of each under target/. It asserts
 * nothing. The launcher's banner is polled until its image arrives, and the banner tap's target is
 * printed. The engine is then fed 300 frames into one bitmap, and the settings window is drawn
 * last. The save and write helpers share the PNG output, so all three images land in the same
 * directory.
 */
package mobile.visuals.inter.curves;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the system would, with Robolectric as the host: the launcher, the wallpaper
 * engine and the settings screen. Not run by default; see the README for its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        SetWallpaperActivity launcher = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
        ImageView banner = launcher.findViewById(R.id.banner);
        // Lets the main-thread work the launch posted run for half a second of looper time before
        // polling starts.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        // Polls up to 100 times at 100 ms each, about ten seconds, until the banner holds a
        // BitmapDrawable. Each pass sleeps in real time so background work can finish, then runs
        // what that work posted to the main looper. If the image never arrives, the loop ends and
        // the launcher is saved as it stands.
        for (int i = 0; i < 100 && !(banner.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        save(launcher.getWindow().getDecorView(), "launcher.png");
        // Calls the click handler directly and reads the started intent from the activity's
        // shadow; if nothing was started, the chained getDataString call fails with a
        // NullPointerException.
        launcher.banner_Click(banner);
        System.out.println("Banner link: "
                + Shadows.shadowOf(launcher).getNextStartedActivity().getDataString());

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // Gives the engine the same 480 by 800 size as the bitmap below, so its drawing matches
        // the frame.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        engine.onVisibilityChanged(true);
        // The system's part: a surface to draw on, one frame after another.
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // getDeclaredMethod finds only methods declared on the engine's own runtime class, and
        // setAccessible is needed for the reflective calls when doDraw is not public.
        Method doDraw = engine.getClass().getDeclaredMethod("doDraw", Canvas.class);
        doDraw.setAccessible(true);
        // Each call draws over the same bitmap, which the test never clears, so the saved image is
        // the state after 300 frames.
        for (int i = 0; i < 300; i++) {
            doDraw.invoke(engine, new Canvas(frame));
        }
        write(frame, "wallpaper.png");
        // The settings screen covers the wallpaper, which stops its frames.
        engine.onVisibilityChanged(false);

        save(Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get()
                .getWindow().getDecorView(), "settings.png");
    }

    /**
     * Renders a laid-out view into a bitmap of its own size; a view with zero width or height
     * makes createBitmap throw IllegalArgumentException.
     */
    private static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        write(bitmap, name);
    }

    private static void write(Bitmap bitmap, String name) throws Exception {
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist; the quality of 100 has no effect on
        // lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + name);
    }
}
