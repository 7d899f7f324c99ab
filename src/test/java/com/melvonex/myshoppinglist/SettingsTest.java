/*
 * Checks the settings screen against the stored preferences and the intents it sends. Each test
 * reaches Settings through Screens from a fresh launch, taps rows or dialog entries, then asserts
 * on the preference file, the views or the next started intent. The font and size tests then
 * launch the list again to see that it applies what was stored.
 */
package com.melvonex.myshoppinglist;

import static com.melvonex.myshoppinglist.Screens.add;
import static com.melvonex.myshoppinglist.Screens.follow;
import static com.melvonex.myshoppinglist.Screens.openSettings;
import static com.melvonex.myshoppinglist.Screens.prefs;
import static com.melvonex.myshoppinglist.Screens.rows;
import static com.melvonex.myshoppinglist.Screens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Taps a settings row and idles so that its dialog shows. Gives the most recent dialog, which
     * is an older one if the row opened none.
     */
    private static Dialog click(AppSettings settings, int row) {
        settings.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static Intent started(AppSettings settings) {
        // Pops one intent off the started queue, so the checks must follow the order of the
        // clicks.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void chosenFontIsStoredAndUsedByTheList() {
        // A font id kept from an older build that names no font now gives roboto_light.
        prefs().edit().putInt("fontname", R.font.roboto_light + 100).commit();
        AppSettings settings = openSettings(add(startApp(), "Milk"));
        assertEquals(ResourcesCompat.getFont(settings, R.font.roboto_light), ((TextView) settings.findViewById(R.id.fontname)).getTypeface());
        // Each pair is a dialog option view and the font resource it must store. The second pick
        // checks that it replaces the first.
        for (int[] choice : new int[][]{{R.id.font3, R.font.lobster_regular}, {R.id.font5, R.font.dancingscript_regular}}) {
            click(settings, R.id.fontname).findViewById(choice[0]).performClick();
            assertEquals(choice[1], prefs().getInt("fontname", 0));
            assertEquals(ResourcesCompat.getFont(settings, choice[1]), ((TextView) settings.findViewById(R.id.fontname)).getTypeface());
        }
        // A new list screen reads the last pick; row 0 is the Milk added above.
        assertEquals(ResourcesCompat.getFont(settings, R.font.dancingscript_regular), rows(startApp()).get(0).textView.getTypeface());
    }

    @Test
    public void sizeSliderStoresAtLeast12AndTheListTakesIt() {
        AppSettings settings = openSettings(add(startApp(), "Milk"));
        SeekBar slider = click(settings, R.id.font).findViewById(R.id.your_dialog_seekbar);
        // setProgress does not fire onStopTrackingTouch, so the test calls it itself, as the end
        // of a drag would.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        slider.setProgress(5);
        listener.onStopTrackingTouch(slider);
        // A progress of 5 is stored as 12, the floor; 24 is kept as it is.
        assertEquals(12, prefs().getInt("font", 0));
        slider.setProgress(24);
        listener.onStopTrackingTouch(slider);
        assertEquals(24, prefs().getInt("font", 0));
        // getTextSize is in pixels, so 24 sp is converted with the display metrics; at density and
        // font scale 1 it is 24 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, settings.getResources().getDisplayMetrics());
        assertEquals(px, rows(startApp()).get(0).textView.getTextSize(), 0.01);
    }

    @Test
    public void shareListSendsEveryItem() {
        String header = RuntimeEnvironment.getApplication().getString(R.string.app_name) + "\n=================";
        String footer = "\n\n Shared via : My Shopping List \nhttps://play.google.com/store/apps/details?id=com.melvonex.myshoppinglist";
        AppSettings settings = openSettings(startApp());
        settings.findViewById(R.id.sharelist).performClick();
        // The send intent is wrapped the way Intent.createChooser wraps it, so it is read from
        // EXTRA_INTENT. An empty list gives only the header and footer.
        assertEquals(header + footer, started(settings).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));

        settings = openSettings(add(add(startApp(), "Milk"), "Eggs"));
        settings.findViewById(R.id.sharelist).performClick();
        Intent send = started(settings).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Each item adds a blank line and a starred name, in the order the items were added.
        assertEquals(header + "\n\n* Milk\n\n* Eggs" + footer, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAppMoreAppsAndPrivacySendTheirIntents() {
        AppSettings settings = openSettings(startApp());
        settings.findViewById(R.id.shareapp).performClick();
        assertTrue(started(settings).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.melvonex.myshoppinglist"));
        settings.findViewById(R.id.privacy).performClick();
        // Privacy and more-apps start their view intents directly, with no chooser.
        assertEquals("http://app-privacy.example/noteappprivacy.html", started(settings).getDataString());
        settings.findViewById(R.id.moreapps).performClick();
        assertEquals("market://search?q=pub:Melvonex", started(settings).getDataString());

        // With no store app, only a browser handles the link.
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(browser, web);
        // From here, an intent that no registered activity handles makes startActivity throw. The
        // market link fails, and the screen falls back to the https page that the browser takes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.moreapps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Melvonex", started(settings).getDataString());
    }

    @Test
    public void adsAndTheirPrivacyRowShowForNonPremiumUsersOnly() {
        AppSettings settings = openSettings(startApp());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_view_container).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_personalize).getVisibility());
        // Only checks that tapping the row does not throw.
        settings.findViewById(R.id.ad_personalize).performClick();

        // With premiumuser set, a new launch hides the ad container.
        prefs().edit().putInt("premiumuser", 1).commit();
        settings = openSettings(startApp());
        assertEquals(View.GONE, settings.findViewById(R.id.ad_view_container).getVisibility());
    }
}
