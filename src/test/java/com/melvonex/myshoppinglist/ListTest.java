/*
 * Tests the list screen under Robolectric by clicking its rows and popups: adding, striking,
 * renaming, deleting and dragging. Each test checks the shown rows, the two local tables and the
 * remote copy. Dialogs and popup choices are posted to the main looper, so the helpers idle it
 * before reading a dialog and after clicking one.
 */
package com.melvonex.myshoppinglist;

import static com.melvonex.myshoppinglist.Screens.add;
import static com.melvonex.myshoppinglist.Screens.choose;
import static com.melvonex.myshoppinglist.Screens.names;
import static com.melvonex.myshoppinglist.Screens.prefs;
import static com.melvonex.myshoppinglist.Screens.remote;
import static com.melvonex.myshoppinglist.Screens.rows;
import static com.melvonex.myshoppinglist.Screens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonex.myshoppinglist.helper.SimpleItemTouchHelperCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    private static boolean struck(TextView text) {
        // A row counts as struck when its text has the strike-through flag. Its text colour must
        // match that state as well, so a row with only one of the two fails.
        boolean line = (text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
        assertEquals(line ? Color.parseColor("#f44336") : Color.BLACK, text.getCurrentTextColor());
        return line;
    }

    private static AlertDialog dialog() {
        // Runs posted work so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the positive button's work is done before the test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Renames the first row through its popup's edit dialog. */
    private static void renameFirstRow(MainActivity main, String name) {
        rows(main).get(0).popup.performClick();
        // The second popup entry opens the edit dialog.
        choose(1);
        ((EditText) dialog().findViewById(R.id.editText)).setText(name);
        confirm();
    }

    @Test
    public void addingShowsItemsAndRefusesEmptyAndRepeatedNames() {
        MainActivity main = add(add(startApp(), "Milk"), "Eggs");
        // Rows are shown in the order they were added.
        assertEquals(Arrays.asList("Milk", "Eggs"), names(main));

        add(main, "Milk");
        assertEquals(main.getString(R.string.already_in_list), ShadowToast.getTextOfLatestToast());
        // Blank input is trimmed to empty, so it draws the enter-item toast rather than the
        // duplicate one.
        add(main, "  ");
        assertEquals(main.getString(R.string.enter_item), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Milk", "Eggs"), names(main));
    }

    @Test
    public void tapAndPopupStrikeAndUnstrikeWithTheRemoteCopy() {
        // With a uid stored, each change is also written under items/u1.
        prefs().edit().putString("uid", "u1").commit();
        MainActivity main = add(startApp(), "Milk");
        assertEquals("no", remote("items/u1/Milk"));

        // Tapping a row toggles it: struck and "yes" after the first tap, unstruck and "no" after
        // the second.
        rows(main).get(0).listcard.performClick();
        assertEquals(true, struck(rows(main).get(0).textView));
        assertEquals("yes", remote("items/u1/Milk"));
        rows(main).get(0).listcard.performClick();
        assertEquals(false, struck(rows(main).get(0).textView));
        assertEquals("no", remote("items/u1/Milk"));

        RecyclerListAdapter adapter = (RecyclerListAdapter) ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter();
        assertNotNull(adapter.mInterstitialAd);
        rows(main).get(0).popup.performClick();
        // The first popup entry strikes the row just as a tap does.
        choose(0);
        assertEquals(true, struck(rows(main).get(0).textView));
        assertEquals("yes", remote("items/u1/Milk"));
        // The interstitial is shown after the popup's entry, and so used up.
        assertNull(adapter.mInterstitialAd);
    }

    @Test
    public void renameRefusesANameInTheListAndMovesBothTablesAndTheRemoteCopy() {
        prefs().edit().putString("uid", "u2").commit();
        MainActivity main = add(add(startApp(), "Milk"), "Eggs");
        // Milk is struck first, so the rename can be seen to carry its struck state.
        rows(main).get(0).listcard.performClick();

        // Renaming to a name already in the list is refused with the same toast as adding one.
        renameFirstRow(main, "Eggs");
        assertEquals(main.getString(R.string.already_in_list), ShadowToast.getTextOfLatestToast());

        renameFirstRow(main, "Oat milk");
        assertEquals(Arrays.asList("Oat milk", "Eggs"), names(main));
        assertEquals(true, struck(rows(main).get(0).textView));
        // The remote copy loses the old key and gains the new one with the struck value.
        assertNull(remote("items/u2/Milk"));
        assertEquals("yes", remote("items/u2/Oat milk"));
        // After a restart and another add, the renamed row still comes first, because renaming
        // keeps its id.
        assertEquals(Arrays.asList("Oat milk", "Eggs"), names(add(startApp(), "Bread")).subList(0, 2));
    }

    @Test
    public void deleteRemovesEverywhereAndTheLastOneBringsTheListBack() {
        prefs().edit().putString("uid", "u3").commit();
        MainActivity main = add(add(startApp(), "Milk"), "Eggs");
        rows(main).get(0).listcard.performClick();

        rows(main).get(0).popup.performClick();
        // The third popup entry asks to delete, and confirm accepts.
        choose(2);
        confirm();
        assertEquals(Arrays.asList("Eggs"), names(main));
        assertNull(remote("items/u3/Milk"));
        // Deleting also drops the struck entry and the remote value. With items still left, no
        // screen is started.
        assertEquals(0, main.db.getlistduplicatecheck2("Milk"));
        assertNull(shadowOf(main).getNextStartedActivity());

        rows(main).get(0).popup.performClick();
        choose(2);
        confirm();
        // Deleting the last item starts MainActivity again, with the list table empty.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, main.db.getlistCount());
    }

    @Test
    public void dragByTheHandleReordersForGoodAndTapsFollowTheRows() {
        MainActivity main = add(add(add(startApp(), "Milk"), "Eggs"), "Bread");
        RecyclerView list = main.findViewById(R.id.recycler_view);
        List<RecyclerListAdapter.ItemViewHolder> rows = rows(main);
        rows.get(0).handleView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A second callback on the same adapter feeds the moves directly, as ItemTouchHelper would
        // during a drag.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback((RecyclerListAdapter) list.getAdapter());
        callback.onMove(list, rows.get(0), rows.get(1));
        // Milk moves from 0 to 1, giving Eggs, Milk, Bread. Its holder now reports 1, and moving
        // it to Bread's place 2 gives Eggs, Bread, Milk.
        callback.onMove(list, rows.get(0), rows.get(2));
        assertEquals(Arrays.asList("Eggs", "Bread", "Milk"), names(main));

        // The holder shown first now was bound at another position before the drag.
        rows(main).get(0).listcard.performClick();
        // The tap strikes Eggs, the name now in that place, and leaves Milk alone.
        assertEquals(1, main.db.getlistduplicatecheck2("Eggs"));
        assertEquals(0, main.db.getlistduplicatecheck2("Milk"));
        // A fresh start reads the same order back from the database.
        assertEquals(Arrays.asList("Eggs", "Bread", "Milk"), names(startApp()));
    }
}
