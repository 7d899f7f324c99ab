/*
 * Drives the app under Robolectric as a user would. follow runs the main looper, takes the intent
 * that the given activity last started, and builds and resumes the activity it names. startApp
 * feeds it StartActivity from the launcher intent, and openSettings and the tests chain follow to
 * reach later screens. The other helpers type and tap on the list screen, read its laid-out rows,
 * pick popup entries and read an item from Firebase.
 */
package com.melvonex.myshoppinglist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user would, for the tests. */
final class Screens {
    private Screens() {
    }

    /**
     * The app's private preferences file named pref. Tests seed premiumuser, fontname and font
     * here before launching, and read back what the screens stored.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /** Launches StartActivity as the launcher does and gives the list screen that it opens. */
    static MainActivity startApp() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, so StartActivity starts as it would from a tap on the
        // app icon.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(Robolectric.buildActivity(StartActivity.class, launcher).setup().get());
    }

    /** Opens the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent off the queue of started ones. If none was started, next is null and
        // getComponent throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // Unchecked: if the caller's T differs from the started class, the caller fails with
            // ClassCastException where the result is assigned.
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens Settings from the list screen's toolbar. */
    static AppSettings openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return follow(main);
    }

    static MainActivity add(MainActivity main, String name) {
        ((android.widget.EditText) main.findViewById(R.id.additem)).setText(name);
        main.findViewById(R.id.addbutton).performClick();
        return main;
    }

    /** The list's rows after a layout. */
    static List<RecyclerListAdapter.ItemViewHolder> rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Idling lets the RecyclerView lay out items added since the last frame. Only attached
        // children are read, so rows off screen are left out.
        shadowOf(Looper.getMainLooper()).idle();
        List<RecyclerListAdapter.ItemViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((RecyclerListAdapter.ItemViewHolder) list.getChildViewHolder(list.getChildAt(i)));
        }
        return rows;
    }

    static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (RecyclerListAdapter.ItemViewHolder row : rows(main)) {
            names.add(row.textView.getText().toString());
        }
        return names;
    }

    /** Picks the entry at the index of the popup menu shown last. */
    static void choose(int index) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView menu = content instanceof ListView ? (ListView) content : findList((ViewGroup) content);
        menu.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches direct children only, so a ListView nested deeper ends in the AssertionError.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        throw new AssertionError("no menu shown");
    }

    /** The struck state stored at the path in the Realtime Database stand-in, or null. */
    static String remote(String path) {
        String[] strike = new String[1];
        // A value is returned only when onDataChange runs before addListenerForSingleValueEvent
        // returns. A later or cancelled callback leaves null.
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Items item = snapshot.getValue(Items.class);
                strike[0] = item == null ? null : item.getStrike();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return strike[0];
    }
}
