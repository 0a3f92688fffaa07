/*
 * Runs the launcher screen that sends the user to the live wallpaper picker, store pages, social
 * sites, sharing and email, and shows a promotional banner loaded from the web. onCreate picks a
 * layout by screen size, then two delayed steps on a main-thread Handler first create the AQuery
 * helper and find the banner view, then load the banner image and start a background fetch of a
 * text file whose content becomes the banner link. Tapping the banner reads that shared link and
 * falls back to the developer's store page while it is missing, an error marker, or not an http,
 * https or market link. Browser and store links go through goInternet, which ignores a missing
 * handler.
 */
package mobile.visuals.inter.curves;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SetWallpaperActivity extends Activity {

    // -------------------------------------------------------------------
    // FIELD VARIABLES
    // -------------------------------------------------------------------
    private static final String APP_NAME = "Space warper premium version";

    // -------------------------------------------------------------------
    // ADJUST LANGUAGE STRINGS
    // -------------------------------------------------------------------
    private final String shareitMSG = "This hypnotizing app can induce an OBE (out of body experience) and give you other types of mystical experiences.";
    /**
     * Built when the activity is constructed and shown only on the pre-API-16 path of
     * setWallpaper, where the user must pick this wallpaper from the general list.
     */
    private final String toastSETWALLMSG = "Choose " + APP_NAME
            + " in the list to start the Live Wallpaper";

    // -------------------------------------------------------------------
    // VARIABLES FETCHING STRING
    // -------------------------------------------------------------------
    private static final String PACKAGE_NAME = "mobile.visuals.inter.curves";

    /**
     * ARGB values with alpha FF, so both are fully opaque; the help dialog uses them.
     */
    static final int colorBlack = 0xFF000000;
    static final int colorWhite = 0xFFFFFFFF;

    private boolean show = false;

    // -------------------------------------------------------------------
    // VARIABLES 'URL'
    // -------------------------------------------------------------------
    // Written by the fetch's own thread, read on the main thread when the banner is tapped.
    private volatile String URL_BANNER = null;

    /**
     * The whole text at this address, its lines joined, becomes URL_BANNER once runFetchString
     * finishes.
     */
    private final String fetchBANNERURL = "http://www.studio-site.example/latestapp.txt";
    /**
     * Image loaded into the banner view by the second delayed step in onCreate.
     */
    private final String URL_IMG_BANNER = "http://www.studio-site.example/appbannerTest.jpg";

    private final String URL_YOUTUBE = "https://www.youtube.com/user/ExampleChannel/videos";
    private final String URL_TWITTER = "https://twitter.com/example_studio";

    private final String URL_GPLUS = "https://plus.google.com/u/0/communities/000000000000000000000";

    private final String URL_HOMEPAGE = "http://www.studio-site.example/";
    private final String URL_MOREAPP = "https://play.google.com/store/apps/developer?id=Example%20Studio";
    /**
     * Same value as URL_YOUTUBE; the menu and video button use this one, the youtube button the
     * other.
     */
    private final String URL_VIDEO = "https://www.youtube.com/user/ExampleChannel/videos";
    private final String URL_FB = "https://www.facebook.com/pages/Example-Studio/000000000000000";

    /**
     * Null until the first delayed step in onCreate runs, so setInternetImage must not be called
     * before it.
     */
    private AQuery aQuery;
    private ImageView banner;

    // =======================================================================
    // MAIN ACTIVITY
    // =======================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adjustScreenLayout();

        // Created on the main thread, so both runnables below run on the main thread, and the one
        // with the shorter delay runs first.
        Handler mHandler = new Handler();

        Runnable runFirst = new Runnable() {
            public void run() {
                aQuery = new AQuery(SetWallpaperActivity.this);
                banner = findViewById(R.id.banner);
            }
        };
        // 200 ms is shorter than the 400 ms of runThird on the same Handler, so aQuery and banner
        // are set before runThird uses them.
        mHandler.postDelayed(runFirst, 200);

        Runnable runThird = new Runnable() {
            public void run() {
                setInternetImage(banner, URL_IMG_BANNER);
                // Starts the fetch that fills URL_BANNER, and bannerPromote reads it later; until
                // the fetch finishes, URL_BANNER is null.
                fetchStringOnline();
            }
        };
        // Delays count from onCreate, so the second step runs about 200 ms after the first.
        mHandler.postDelayed(runThird, 400);

    }

    // =======================================================================
    // MAIN MENU
    // =======================================================================

    // *******************************************************************
    // MAKE MENU
    // *******************************************************************

    // -------------------------------------------------------------------
    // MAKE MENU TOP
    // -------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    // *******************************************************************
    // MAKE MENU ITEM CHECKED
    // *******************************************************************

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the five listed ids set the flag; any other item goes to the superclass.
        boolean handled = false;
        switch (item.getItemId()) {

            case R.id.menu_moreWallpaper:
                moreApp();
                handled = true;
                break;

            case R.id.menu_videos:
                goInternet(URL_VIDEO);
                handled = true;
                break;

            case R.id.menu_rate:
                rateThisApp();
                handled = true;
                break;

            case R.id.menu_help:
                launchHelpDialog();
                handled = true;
                break;

            case R.id.menu_share:
                shareIt();
                handled = true;
                break;

        }

        return (handled) ? handled : super.onOptionsItemSelected(item);

    }

    // *******************************************************************
    // MAKE MENU HELP
    // *******************************************************************
    private void launchHelpDialog() {

        // The dialog is built in code: a vertical black layout holding white help text and an OK
        // button that dismisses it.
        final Dialog dialog = new Dialog(SetWallpaperActivity.this);

        LinearLayout llb = new LinearLayout(SetWallpaperActivity.this);
        llb.setOrientation(LinearLayout.VERTICAL);
        llb.setBackgroundColor(colorBlack);

        TextView tv = new TextView(SetWallpaperActivity.this);
        tv.setTextColor(colorWhite);
        tv.setBackgroundColor(colorBlack);
        // Padding is in pixels, not dp: 4 left and right, 10 below the text.
        tv.setPadding(4, 0, 4, 10);
        dialog.setTitle(getResources().getString(R.string.menu_help));
        tv.setText(getResources().getString(R.string.info));
        llb.addView(tv);

        Button buttonYES = new Button(SetWallpaperActivity.this);
        buttonYES.setTextColor(colorBlack);

        buttonYES.setText(getResources().getString(R.string.ok));
        buttonYES.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        llb.addView(buttonYES);

        dialog.setContentView(llb);

        dialog.show();

    }

    // -------------------------------------------------------------------
    // ON DESTROY
    // -------------------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    // =======================================================================
    // ACTIONS - CLASSES
    // =======================================================================
    // -------------------------------------------------------------------
    // TO SET WALLPAPER
    // -------------------------------------------------------------------
    private void setWallpaper() {
        Intent intent = new Intent();
        // API 16 added ACTION_CHANGE_LIVE_WALLPAPER with a component extra, which opens this
        // service's preview directly; older versions only offer the general chooser, so the toast
        // tells the user which entry to choose.
        if (Build.VERSION.SDK_INT >= 16) {
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, LiveWallpaperService.class));

        } else {
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            Toast.makeText(SetWallpaperActivity.this, toastSETWALLMSG,
                    Toast.LENGTH_LONG).show();
        }
        startActivity(intent);
    }

    // -------------------------------------------------------------------
    // TO SEE FULL VERSION
    // -------------------------------------------------------------------
    private void getfullVers() {
        // Same store link as rateThisApp, but without the thank-you toast.
        goInternet("market://details?id=" + PACKAGE_NAME);
    }

    // -------------------------------------------------------------------
    // TO SHARE APK
    // -------------------------------------------------------------------

    private void shareIt() {

        // The subject carries the pitch text and the body the Play Store link built from
        // PACKAGE_NAME; the chooser lets the user pick the app.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareitMSG);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id="
                        + PACKAGE_NAME);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

        // Shown as soon as the chooser starts, not after anything has been shared.
        toastTHANKMSG();
    }

    // -------------------------------------------------------------------
    // TO EMAIL
    // -------------------------------------------------------------------
    private void emailIntent() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_SUBJECT, APP_NAME);
        i.putExtra(Intent.EXTRA_TEXT, "Hi, I would like to tell you");
        i.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"contact@studio-site.example"});
        startActivity(Intent.createChooser(i, "Choose an Email client"));
    }

    // -------------------------------------------------------------------
    // TO INTERNET BROWSER
    // -------------------------------------------------------------------
    private void goInternet(String httpAddress) {
        // The action string is the value of Intent.ACTION_VIEW.
        Intent viewIntent = new Intent("android.intent.action.VIEW",
                Uri.parse(httpAddress));
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            // No app handles the URI, for example a market: link on a device without a store
            // app; the screen stays as it is.
        }
    }

    // -------------------------------------------------------------------
    // TO SEE IMAGES ONLINE
    // -------------------------------------------------------------------
    private void setInternetImage(ImageView im, String httpAddress) {

        // AQuery shows the R.id.pbrLoadImage progress view while loading; the two true flags
        // enable its memory and file caches for this image.
        aQuery.id(im).progress(R.id.pbrLoadImage)
                .image(httpAddress, true, true);


    }

    // -------------------------------------------------------------------
    // TO rate this App
    // -------------------------------------------------------------------
    private void rateThisApp() {

        // goInternet swallows a missing store app, so the toast below still shows.
        goInternet("market://details?id=" + PACKAGE_NAME);

        toastTHANKMSG();
    }

    // -------------------------------------------------------------------
    // TO PROMOTE ME
    // -------------------------------------------------------------------
    private void bannerPromote() {

        // Without a fetched banner link, go to the developer page instead
        if (URL_BANNER == null
                || URL_BANNER.equals("NetworkERROR")
                || URL_BANNER.equals("StringERROR")
                || !isWebOrMarketLink(URL_BANNER)) {
            // Covers the time before the fetch finishes (null), the offline marker, the fetch
            // failure marker and any text without an accepted scheme.
            moreApp();
        } else {
            goInternet(URL_BANNER.trim());
        }
    }

    /**
     * Uri.parse yields no scheme for text without one, such as "hello" or an empty string, giving
     * false; "HTTPS:" is accepted because the scheme is lowercased.
     */
    private static boolean isWebOrMarketLink(String link) {
        String scheme = Uri.parse(link.trim()).getScheme();
        if (scheme == null) {
            return false;
        }
        // A fixed locale keeps the lowercase result the same on devices whose language changes
        // case rules for letters such as i.
        scheme = scheme.toLowerCase(java.util.Locale.US);
        return scheme.equals("http") || scheme.equals("https")
                || scheme.equals("market");
    }

    // -------------------------------------------------------------------
    // TO MORE APP
    // -------------------------------------------------------------------
    private void moreApp() {
        goInternet(URL_MOREAPP);
    }

    // -------------------------------------------------------------------
    // TO READ ONLINE STRING
    // -------------------------------------------------------------------
    private void fetchStringOnline() {
        // test if Network is active
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no active network; only a connected network
        // starts the fetch.
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // When offline, URL_BANNER gets the marker "NetworkERROR" at once, which bannerPromote
        // treats as having no link.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // Runs on a thread of its own, so a slow or stalled site never holds the UI.
            new Thread(runFetchString).start();
        } else {
            //No internet
            URL_BANNER = "NetworkERROR";
        }

    }

    // +++++++++++++++++++++++++++++++
    // THREAD
    // +++++++++++++++++++++++++++++++
    private final Runnable runFetchString = new Runnable() {
        // Runs on the thread started by fetchStringOnline; its only output is the single write to
        // URL_BANNER.
        public void run() {

            HttpURLConnection con = null;
            try {
                // Get FILE STRING
                URL url = new URL(fetchBANNERURL);

                con = (HttpURLConnection) url
                        .openConnection();

                // getInputStream throws an IOException when the connection fails or the server
                // answers with an error status; the catch then sets the failure marker.
                InputStream in = con.getInputStream();

                // With no charset given, the reader decodes with the platform default.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));

                String s = "";
                String stemp;

                while ((stemp = reader.readLine()) != null) {
                    s = s + stemp;

                }
                reader.close();
                // The volatile write makes the finished text visible to the main thread when the
                // banner is tapped.
                URL_BANNER = s;
            } catch (Exception e) {
                // Any exception, including a malformed address, ends here and sets the marker that
                // bannerPromote checks.
                URL_BANNER = "StringERROR";

            } finally {
                // Runs on success and failure alike, releasing the connection once reading ends or
                // fails.
                if (con != null) {
                    con.disconnect();
                }
            }

        }
    };

    // *******************************************************************
    // ADJUST TO DIFFERENT LAYOUTS
    // *******************************************************************
    private void adjustScreenLayout() {
        // Masking keeps only the size bits of screenLayout; the four checks test different
        // constants, so at most one setContentView runs.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            setContentView(R.layout.main_small);
        }

        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            setContentView(R.layout.main_normal);
        }

        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setContentView(R.layout.main_large);
        }
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            setContentView(R.layout.main_extralarge);
        }

    }

    // =======================================================================
    // TOAST
    // =======================================================================

    private void toastTHANKMSG() {
        // The application context keeps the toast independent of this activity's lifecycle.
        Toast.makeText(getApplicationContext(),
                "Thank you for your continued support", Toast.LENGTH_LONG)
                .show();
    }

    // =======================================================================
    // BUTTONS
    // =======================================================================

    public void setWP_Click(View view) {
        // Each method of this form is public, returns void and takes the tapped View, the shape a
        // layout's onClick attribute needs; each ignores the view and calls the matching action.
        setWallpaper();
    }

    public void fullVer_Click(View view) {
        getfullVers();
    }

    public void moreApp_Click(View view) {
        moreApp();
    }

    public void video_Click(View view) {
        goInternet(URL_VIDEO);
    }

    public void rate_Click(View view) {
        rateThisApp();
    }

    public void share_Click(View view) {
        shareIt();
    }

    public void banner_Click(View view) {
        // Where this leads depends on how far the banner fetch has got when the user taps.
        bannerPromote();
    }

    public void gplus_Click(View view) {
        goInternet(URL_GPLUS);
    }

    public void youtube_Click(View view) {
        goInternet(URL_YOUTUBE);
    }

    public void email_Click(View view) {
        emailIntent();
    }

    public void twitter_Click(View view) {
        goInternet(URL_TWITTER);
    }

    public void fb_Click(View view) {
        goInternet(URL_FB);
    }

    public void browser_Click(View view) {
        goInternet(URL_HOMEPAGE);
    }
}
