/*
 * Checks the wallpaper engine's drawing and fade timing by calling its doDraw method through
 * reflection on a 240 by 400 bitmap, since no real surface exists. createEngine runs before each
 * test and gives a fresh service, engine and method handle. drawFrame always draws into the same
 * bitmap, and litPixels scans it. The scheduling test watches the main looper's queue, while the
 * fade test writes the service's counters directly and reads its fader and draw flags after one
 * frame.
 */
package mobile.visuals.inter.curves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {
    private LiveWallpaperService service;
    private WallpaperService.Engine engine;
    private Method doDraw;
    /**
     * One bitmap per test instance, never cleared by the test between frames, so litPixels sees
     * whatever the frames left on it.
     */
    private final Bitmap frame = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);

    @Before
    public void createEngine() throws Exception {
        service = Robolectric.setupService(LiveWallpaperService.class);
        engine = service.onCreateEngine();
        doDraw = engine.getClass().getDeclaredMethod("doDraw", Canvas.class);
        doDraw.setAccessible(true);
    }

    /** The system's part: Robolectric has no wallpaper surface, so the frame goes to a bitmap. */
    private void drawFrame() throws Exception {
        doDraw.invoke(engine, new Canvas(frame));
    }

    private int litPixels() {
        int lit = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                int pixel = frame.getPixel(x, y);
                // A pixel counts as lit when any of its red, green or blue bits are set. The alpha
                // assert fails the test on any pixel that is not fully opaque, so the scan also
                // checks the background.
                if ((pixel & 0xFFFFFF) != 0) lit++;
                assertEquals(0xFF, Color.alpha(pixel));
            }
        }
        return lit;
    }

    @Test
    public void drawsCurvesOnBlackWhileVisible() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 240, 400);
        engine.onVisibilityChanged(true);
        assertFalse("a frame is pending", looper.isIdle());
        for (int i = 0; i < 150; i++) {
            drawFrame();
        }
        int lit = litPixels();
        assertTrue(lit > 0);
        // Lit pixels must number more than none and fewer than half of the 96000 pixels, that is
        // 48000, so the picture is neither empty nor flooded.
        assertTrue(lit < frame.getWidth() * frame.getHeight() / 2);

        engine.onVisibilityChanged(false);
        assertTrue("hidden, no frame is pending", looper.isIdle());

        engine.onVisibilityChanged(true);
        // Runs the one queued task; the queue is non-empty afterwards only if that task queued
        // another, which is how frames keep coming while the engine is visible.
        looper.runOneTask();
        assertFalse("visible again, the next frame is pending", looper.isIdle());
        engine.onVisibilityChanged(false);
    }

    @Test
    public void fadeTimelineForBothPalettePaths() throws Exception {
        for (int texture : new int[]{0, 1}) {
            drawFrame();
            LiveWallpaperService.colorModeR = texture;
            // {count at the frame, fader, drawn}
            float[][] timeline = {{10050, 0.5f, 1}, {10200, 0, 1}, {10500, 0.5f, 1}, {10551, 1.01f, 0}};
            for (float[] step : timeline) {
                // Each counter is set one below the listed count, so the frame drawn next is the
                // one at that count. The timeline expects fader 0.5 at 10050, 0 at 10200, 0.5
                // again at 10500, and 1.01 with both curves hidden at 10551.
                service.count = (int) step[0] - 1;
                service.count2 = (int) step[0] - 1;
                drawFrame();
                // Fader values are compared within 0.001, and the third column, 1 or 0, becomes
                // the expected drawCurve flag.
                assertEquals(step[1], service.fader, 0.001f);
                assertEquals(step[1], service.fader2, 0.001f);
                assertEquals(step[2] == 1, service.drawCurve1);
                assertEquals(step[2] == 1, service.drawCurve2);
            }
            assertEquals("both hidden, the frame is black", 0, litPixels());

            // Curve 2 waits below 10000, then a new shape follows countChangeLimit.
            service.count = 10049;
            // With count at 10049, curve 1 is still drawn, but count2 at 9800 keeps curve 2 off.
            service.count2 = 9800;
            drawFrame();
            assertTrue(service.drawCurve1);
            assertFalse(service.drawCurve2);
            // Both counters sit at countChangeLimit, whatever its value, and after one frame both
            // must read exactly 10000.
            service.count = service.countChangeLimit;
            service.count2 = service.countChangeLimit;
            drawFrame();
            assertEquals(10000, service.count);
            assertEquals(10000, service.count2);
        }
    }
}
