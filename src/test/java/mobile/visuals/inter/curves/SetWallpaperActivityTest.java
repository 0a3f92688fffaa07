/*
 * Exercises the launcher activity under Robolectric: its layouts for each screen size, the intents
 * its buttons and menu items start, the help dialog, and the banner whose target comes from a text
 * file fetched over HTTP. Buttons are found by their visible text and clicked, and each started
 * intent is read back from the activity's shadow. The banner tests start a local HttpServer with
 * site, then launch the activity with launchAndStartFetch to learn which threads it started.
 * tapBannerAfterFetch waits on those threads before tapping, so the fetch has ended. The activity
 * field carries the screen between these helpers.
 */
package mobile.visuals.inter.curves;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {
    private static final String STORE_PAGE = "market://details?id=mobile.visuals.inter.curves";
    private static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=Example%20Studio";
    private static final String VIDEOS = "https://www.youtube.com/user/ExampleChannel/videos";
    private static final String THANKS = "Thank you for your continued support";
    /**
     * Labels the launcher shows; the screen-size test looks for each one on every layout.
     */
    private static final String[] BUTTONS = {"Set wallpaper", "Full version", "More apps", "Videos",
            "Rate", "Share", "Google+", "YouTube", "Email", "Twitter", "Facebook", "Home page"};

    private SetWallpaperActivity launch() {
        return Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
    }

    /**
     * findViewsWithText matches any view whose text contains the given text, ignoring case, and
     * the first match in tree order is taken. No match throws IndexOutOfBoundsException, and a
     * match that is not a Button throws ClassCastException.
     */
    private static Button button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    private static Intent click(Activity activity, String text) {
        button(activity, text).performClick();
        // Returns the intent the click started, or null when none was. Reading it removes it from
        // the shadow's queue, so each click is checked on its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void everyScreenSizeGetsTheBannerProgressAndButtons() {
        for (String size : new String[]{"small", "normal", "large", "xlarge"}) {
            // Each qualifier makes the next launch load the layout for that screen size.
            RuntimeEnvironment.setQualifiers(size);
            SetWallpaperActivity activity = launch();
            assertNotNull(size, activity.findViewById(R.id.banner));
            assertTrue(size, activity.findViewById(R.id.pbrLoadImage) instanceof ProgressBar);
            for (String text : BUTTONS) {
                assertNotNull(size + " " + text, button(activity, text));
            }
        }
    }

    @Test
    public void setWallpaperOpensThePreviewOfThisService() {
        Intent intent = click(launch(), "Set wallpaper");
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), wallpaper.getClassName());
    }

    @Test
    public void linkButtonsOpenTheirPagesAndEmailOpensAChooser() {
        SetWallpaperActivity activity = launch();
        // Each pair is a label and the URI its ACTION_VIEW intent must carry; Videos and YouTube
        // lead to one page.
        String[][] links = {
                {"Full version", STORE_PAGE},
                {"More apps", DEVELOPER_PAGE},
                {"Videos", VIDEOS},
                {"YouTube", VIDEOS},
                {"Google+", "https://plus.google.com/u/0/communities/000000000000000000000"},
                {"Twitter", "https://twitter.com/example_studio"},
                {"Facebook", "https://www.facebook.com/pages/Example-Studio/000000000000000"},
                {"Home page", "http://www.studio-site.example/"}};
        for (String[] link : links) {
            Intent intent = click(activity, link[0]);
            assertEquals(link[0], Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[0], link[1], intent.getDataString());
        }
        // Email does not view a page: it starts a chooser wrapping an rfc822 intent, and the first
        // EXTRA_EMAIL entry is the address checked.
        Intent chooser = click(activity, "Email");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("contact@studio-site.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void rateAndShareGiveTheStoreLinkAndThanks() {
        SetWallpaperActivity activity = launch();
        assertEquals(STORE_PAGE, click(activity, "Rate").getDataString());
        // Rate shows exactly one toast, the thanks; Share raises the count to two, so it shows one
        // too.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(THANKS, ShadowToast.getTextOfLatestToast());

        Intent chooser = click(activity, "Share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=mobile.visuals.inter.curves",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(2, ShadowToast.shownToastCount());

        // No store app on the device: rate opens nothing, and the screen stays up.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With resolution checked, the start fails with ActivityNotFoundException, so null here
        // means the activity caught it and recorded no start.
        assertNull(click(activity, "Rate"));
    }

    @Test
    public void menuItemsDoTheirActionsAndHelpShowsTheInfo() {
        SetWallpaperActivity activity = launch();
        // PopupMenu only supplies an empty Menu for the activity to fill; it is never shown.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.banner)).getMenu();
        assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        // Five items: the four checked in the loop, plus help.
        assertEquals(5, menu.size());
        int[] items = {R.id.menu_moreWallpaper, R.id.menu_videos, R.id.menu_rate, R.id.menu_share};
        // A null page marks Share, whose chooser carries no data URI.
        String[] pages = {DEVELOPER_PAGE, VIDEOS, STORE_PAGE, null};
        for (int i = 0; i < items.length; i++) {
            assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(items[i])));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(pages[i] == null ? Intent.ACTION_CHOOSER : Intent.ACTION_VIEW, intent.getAction());
            assertEquals(pages[i], intent.getDataString());
        }

        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_help)));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        ArrayList<View> found = new ArrayList<>();
        help.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.info),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.clear();
        help.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.ok),
                View.FIND_VIEWS_WITH_TEXT);
        // The last view containing the OK text is clicked, and the dialog must close on it.
        found.get(found.size() - 1).performClick();
        assertFalse(help.isShowing());
    }

    /**
     * Serves latestapp.txt on 127.0.0.1:80, where the hosts file sends the studio's name; each
     * answer waits for release, or five seconds.
     */
    private static HttpServer site(int status, String[] body, AtomicInteger requests,
            CountDownLatch release) throws Exception {
        // Binds the loopback address only, with the system's default backlog.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // The handler reads body[0] on each request, so a test can change the answer between
        // launches without a new server.
        server.createContext("/latestapp.txt", exchange -> {
            requests.incrementAndGet();
            try {
                // With a latch of count 0 this returns at once; the await result is ignored, so a
                // timeout still sends the answer.
                release.await(5, SECONDS);
            } catch (InterruptedException e) {
                // handle may throw only IOException, so the interruption is wrapped in one.
                throw new IOException(e);
            }
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            // An empty body gives length 0, which HttpServer treats as a chunked reply with no
            // data, so the client reads empty text.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private SetWallpaperActivity activity;

    /** Launches the screen and runs its banner tasks; gives the threads that they started. */
    private Set<Thread> launchAndStartFetch() {
        // getAllStackTraces returns a fresh map, so its key set can be changed here. The
        // difference after launch is every thread that appeared in between, not only those of the
        // activity.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        activity = launch();
        // Runs the main looper for half a second so the tasks the launch posted get to start their
        // threads.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        Set<Thread> started = Thread.getAllStackTraces().keySet();
        started.removeAll(before);
        return started;
    }

    private String tapBanner() {
        activity.findViewById(R.id.banner).performClick();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /** Waits for the fetch's thread, the one that isn't in AQuery's pool, then taps the banner. */
    private String tapBannerAfterFetch(Set<Thread> started) throws InterruptedException {
        for (Thread thread : started) {
            // A join on a pool thread would wait out its whole timeout while the pool keeps it
            // alive, so only the other threads are joined, each for up to ten seconds.
            if (!thread.getName().startsWith("pool-")) {
                thread.join(10000);
            }
        }
        return tapBanner();
    }

    @Test
    public void bannerOpensTheFetchedLink() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch release = new CountDownLatch(1);
        // The body ends in a newline that the later assert expects to be dropped from the link.
        HttpServer server = site(200, new String[]{"market://details?id=example.latest\n"}, requests, release);
        try {
            Set<Thread> started = launchAndStartFetch();
            // A slow site holds no screen: until it answers, the banner leads to the developer page.
            assertEquals(DEVELOPER_PAGE, tapBanner());
            // Lets the held answer go; tapBannerAfterFetch then waits for the fetch's thread to
            // end before tapping.
            release.countDown();
            assertEquals("market://details?id=example.latest", tapBannerAfterFetch(started));
            // Exactly one request shows that the launch fetched once.
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bannerFallsBackToTheDeveloperPage() throws Exception {
        // A one-element array, so the server's handler sees each new body the test sets.
        String[] body = {""};
        AtomicInteger requests = new AtomicInteger();
        // No server: the fetch fails.
        assertEquals(DEVELOPER_PAGE, tapBannerAfterFetch(launchAndStartFetch()));

        // A 404 is refused even though the body set next is a valid store link.
        HttpServer server = site(404, body, requests, new CountDownLatch(0));
        try {
            body[0] = "market://details?id=example.latest";
            assertEquals(DEVELOPER_PAGE, tapBannerAfterFetch(launchAndStartFetch()));
        } finally {
            server.stop(0);
        }

        // requests is shared with the 404 server, so its count keeps growing across both.
        server = site(200, body, requests, new CountDownLatch(0));
        try {
            // A plain word, an ftp link and an empty body are all refused as links.
            for (String notALink : new String[]{"abc", "ftp://files.example/app", ""}) {
                body[0] = notALink;
                assertEquals(notALink, DEVELOPER_PAGE, tapBannerAfterFetch(launchAndStartFetch()));
            }
            // Uppercase HTTPS with spaces around it is accepted, and the banner gets the trimmed
            // text.
            body[0] = "  HTTPS://www.example.org/new  ";
            assertEquals(body[0].trim(), tapBannerAfterFetch(launchAndStartFetch()));

            int before = requests.get();
            ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the launch must not reach the server, so the request count
            // stays as before and the banner keeps the developer page.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            assertEquals(DEVELOPER_PAGE, tapBannerAfterFetch(launchAndStartFetch()));
            assertEquals(before, requests.get());
        } finally {
            server.stop(0);
        }
    }
}
