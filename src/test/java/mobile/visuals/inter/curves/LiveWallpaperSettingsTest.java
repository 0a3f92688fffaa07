/*
 * Checks the settings activity's preference list and how its values reach the wallpaper service's
 * fields, using real SharedPreferences under Robolectric. KEYS gives the screen's expected order,
 * with the Rate entry last, and both the list test and the value test index into it. The last test
 * stores values, sets every field to something else with dirtyTheSettings, then builds an engine
 * to see which values it reads back.
 */
package mobile.visuals.inter.curves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {
    /**
     * Order matters: the list test compares it with screen positions, and the value test pairs its
     * first five entries with the values array.
     */
    private static final String[] KEYS = {LiveWallpaperService.PREFERENCE_RADIUS,
            LiveWallpaperService.PREFERENCE_TEXTURE, LiveWallpaperService.PREFERENCE_IINCR,
            LiveWallpaperService.PREFERENCE_VISUAL, LiveWallpaperService.PREFERENCE_TOSMALLLOOP, "Rate"};

    private static LiveWallpaperSettings open() {
        return Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
    }

    @Test
    public void listsThePreferencesAndRateOpensTheStore() {
        LiveWallpaperSettings settings = open();
        PreferenceScreen screen = settings.getPreferenceScreen();
        assertEquals(KEYS.length, screen.getPreferenceCount());
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(KEYS[i], screen.getPreference(i).getKey());
        }
        // Position 5 in the six-item list is the Rate entry, clicked through the ListView as a
        // user tap would be.
        settings.getListView().performItemClick(null, KEYS.length - 1, KEYS.length - 1);
        assertEquals("market://details?id=mobile.visuals.inter.curves",
                shadowOf(settings).getNextStartedActivity().getDataString());
        assertEquals("Thank you for your continued support", ShadowToast.getTextOfLatestToast());

        // No store app on the device: the tap opens nothing, and the settings stay up.
        shadowOf(settings.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, so this click passes only if the activity handles that failure.
        settings.getListView().performItemClick(null, KEYS.length - 1, KEYS.length - 1);
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void valuesChosenInSettingsReachTheRunningEngine() {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        LiveWallpaperSettings settings = open();
        // Values go in KEYS order: RADIUS gets 40, TEXTURE 2, IINCR 3, VISUAL 720 and TOSMALLLOOP
        // 20. The asserts expect them in loopDelay, colorModeR, iIncr, toLoop and toSmallLoop, and
        // expect chooser1 and chooser2 to read 3 as well.
        String[] values = {"40", "2", "3", "720", "20"};
        for (int i = 0; i < values.length; i++) {
            ((ListPreference) settings.findPreference(KEYS[i])).setValue(values[i]);
        }
        // The engine was created before the values changed, so these asserts need new values to
        // reach the service while it runs, not only at engine creation.
        assertEquals(40, LiveWallpaperService.loopDelay);
        assertEquals(2, LiveWallpaperService.colorModeR);
        assertEquals(3, LiveWallpaperService.iIncr);
        assertEquals(3, service.chooser1);
        assertEquals(3, service.chooser2);
        assertEquals(720, LiveWallpaperService.toLoop);
        assertEquals(20, LiveWallpaperService.toSmallLoop);
        assertNotNull(engine);
    }

    /**
     * Each value differs from both the stored one and the default, for example iIncr 5 against 3
     * and 10, so each assert can pass only if onCreateEngine wrote the field.
     */
    private static void dirtyTheSettings() {
        LiveWallpaperService.iIncr = 5;
        LiveWallpaperService.colorModeR = 1;
        LiveWallpaperService.loopDelay = 40;
        LiveWallpaperService.toLoop = 180;
        LiveWallpaperService.toSmallLoop = 20;
    }

    @Test
    public void aNewEngineAppliesStoredValuesAndDefaults() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(LiveWallpaperService.PREFERENCES, 0);
        // Only iIncr and texture are stored here; the other three fields go unchecked after this
        // first engine.
        prefs.edit().putString("iIncr", "3").putString("texture", "2").commit();
        dirtyTheSettings();
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        service.onCreateEngine();
        assertEquals(3, LiveWallpaperService.iIncr);
        assertEquals(2, LiveWallpaperService.colorModeR);

        // Nothing stored: every sentinel maps to its default.
        prefs.edit().clear().commit();
        dirtyTheSettings();
        // A second engine from the same service reads the now-empty preferences again.
        service.onCreateEngine();
        assertEquals(10, LiveWallpaperService.iIncr);
        assertEquals(0, LiveWallpaperService.colorModeR);
        assertEquals(0, LiveWallpaperService.loopDelay);
        assertEquals(360, LiveWallpaperService.toLoop);
        assertEquals(10, LiveWallpaperService.toSmallLoop);
    }
}
