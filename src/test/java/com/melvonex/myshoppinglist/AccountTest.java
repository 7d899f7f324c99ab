/*
 * Drives the account screens under Robolectric by clicking views as a user would: sign-in through
 * Settings, the two-way sync and the language choice. The Screens helpers start the app, follow
 * the activity each click started, and read the stored "pref" values, the list rows and the remote
 * copy.
 */
package com.melvonex.myshoppinglist;

import static com.melvonex.myshoppinglist.Screens.add;
import static com.melvonex.myshoppinglist.Screens.follow;
import static com.melvonex.myshoppinglist.Screens.names;
import static com.melvonex.myshoppinglist.Screens.openSettings;
import static com.melvonex.myshoppinglist.Screens.prefs;
import static com.melvonex.myshoppinglist.Screens.remote;
import static com.melvonex.myshoppinglist.Screens.rows;
import static com.melvonex.myshoppinglist.Screens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Signs in through Settings as a user would, and gives the DataSync screen that follows. */
    private static DataSync signIn(String email) {
        AppSettings settings = openSettings(startApp());
        settings.findViewById(R.id.signin).performClick();
        UserSignIn signIn = follow(settings);
        ((EditText) signIn.findViewById(R.id.email)).setText(email);
        signIn.findViewById(R.id.signin_button).performClick();
        // A successful sign-in finishes the sign-in screen.
        assertTrue(signIn.isFinishing());
        return follow(signIn);
    }

    @Test
    public void signInRefusesAnEmptyEmailAndStoresTheAccount() {
        AppSettings settings = openSettings(startApp());
        settings.findViewById(R.id.signin).performClick();
        UserSignIn signIn = follow(settings);
        // Clicking with no email shows the enter-email toast and keeps the screen open.
        signIn.findViewById(R.id.signin_button).performClick();
        assertEquals(signIn.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());

        signIn("ann@example.org");
        String ann = prefs().getString("uid", "");
        assertEquals("Account : ann - Sync Enabled", ((TextView) openSettings(startApp()).findViewById(R.id.signin)).getText().toString());
        // Removing the uid lets the Settings row lead to sign-in again. Another email then gives a
        // different uid, and the first email gives back the first uid.
        prefs().edit().remove("uid").commit();
        signIn("bob@example.org");
        assertNotEquals(ann, prefs().getString("uid", ""));
        prefs().edit().remove("uid").commit();
        signIn("ann@example.org");
        assertEquals(ann, prefs().getString("uid", ""));

        // With a uid stored, the same row opens the sync.
        settings = openSettings(startApp());
        settings.findViewById(R.id.signin).performClick();
        assertTrue(follow(settings) instanceof DataSync);
    }

    @Test
    public void syncBringsBackTheAccountsItemsAndSendsTheLocalOnes() {
        signIn("sync@example.org");
        String uid = prefs().getString("uid", "");
        MainActivity main = add(add(startApp(), "Milk"), "Eggs");
        // Tapping the first row strikes it, so the remote copy holds Milk as struck and Eggs as
        // not.
        rows(main).get(0).listcard.performClick();

        // Another device: an empty list with one item of its own, and no account yet.
        RuntimeEnvironment.getApplication().deleteDatabase("shoppinglist");
        // With no uid stored, Bread is not written remotely when it is added, so only the sync can
        // send it.
        prefs().edit().remove("uid").commit();
        add(startApp(), "Bread");
        DataSync sync = signIn("sync@example.org");
        // Three items are written: Bread from this list, plus Eggs and Milk from the remote copy.
        assertEquals(sync.getString(R.string.sync_done, 3), ((TextView) sync.findViewById(R.id.sync_status)).getText());

        main = startApp();
        // Bread keeps the lowest id, and the synced names follow it.
        assertEquals(Arrays.asList("Bread", "Eggs", "Milk"), names(main));
        // Milk comes back struck from its remote value, and Eggs comes back unstruck.
        assertEquals(1, main.db.getlistduplicatecheck2("Milk"));
        assertEquals(0, main.db.getlistduplicatecheck2("Eggs"));
        // Bread reached the remote copy through the sync's upload loop.
        assertEquals("no", remote("items/" + uid + "/Bread"));
    }

    @Test
    public void chosenLanguageIsTheAppsAlsoAfterARestart() {
        AppSettings settings = openSettings(startApp());
        settings.findViewById(R.id.language).performClick();
        Languages languages = follow(settings);
        ListView list = languages.findViewById(R.id.languages);
        // Picks the second entry of the language list; the click then restarts MainActivity in a
        // cleared task.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(follow(languages) instanceof MainActivity);

        settings = openSettings(startApp());
        // A freshly started app shows Settings in the chosen language, which MyApplication reads
        // from "pref".
        assertEquals("Ajustes", settings.getSupportActionBar().getTitle());
        assertEquals("Idioma", ((TextView) settings.findViewById(R.id.language)).getText().toString());
    }
}
