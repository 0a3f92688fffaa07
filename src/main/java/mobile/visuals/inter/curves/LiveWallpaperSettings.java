/*
 * Shows the live wallpaper's settings screen from R.xml.settings and stores the values in the
 * named preferences file that LiveWallpaperService.PREFERENCES gives, so the service reads what is
 * edited here. The activity registers itself as a preference change listener in onCreate and
 * removes itself in onDestroy. The preference keyed "Rate" opens the app's store page through
 * rate().
 */
package mobile.visuals.inter.curves;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class LiveWallpaperSettings extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static int appstore = 0;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Use the same shared preferences file as the wallpaper service
        getPreferenceManager().setSharedPreferencesName(LiveWallpaperService.PREFERENCES);
        // The file name must be set before this call; preferences inflated earlier would bind to
        // the default file instead.
        addPreferencesFromResource(R.xml.settings);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // findPreference returns null when settings.xml has no preference with the key "Rate", and
        // the next call would then throw.
        Preference ratePref = findPreference("Rate");
        ratePref
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    public boolean onPreferenceClick(Preference preference) {
                        rate();
                        return true;
                    }


                });
    }

    public void rate() {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=mobile.visuals.inter.curves")));
                } catch (ActivityNotFoundException e) {
                    // No store app handles market: links; the settings stay as they are.
                }

                // The toast sits after the catch, so it shows whether or not a store app opened.
                Toast.makeText(getApplicationContext(),
                        "Thank you for your continued support",
                        Toast.LENGTH_LONG).show();

    }

    @Override
    protected void onDestroy() {

        // Unregistering before super.onDestroy pairs with the registration in onCreate, so the
        // preferences no longer call back into this finished activity.
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

    }

}
