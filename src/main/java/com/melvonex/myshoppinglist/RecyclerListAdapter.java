/*
 * Backs a RecyclerView of shopping-list item names read from the local DatabaseHandler, keeping
 * names in mItems and database row ids in iItems as two lists aligned by position. Binding draws a
 * row struck through in red when its name is in the database's second (struck) list. A card click
 * or the popup's strike entry toggles that membership locally and, when a uid is stored in the
 * "pref" preferences, writes "yes" or "no" under items/<uid>/<name> in Firebase. Drag handles
 * start drags through the OnStartDragListener, and onItemMove writes the swapped names back to the
 * database. The popup's strike, edit and delete actions update the database, Firebase and the
 * lists, then show an interstitial ad loaded once in the constructor.
 */
package com.melvonex.myshoppinglist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonex.myshoppinglist.helper.ItemTouchHelperAdapter;
import com.melvonex.myshoppinglist.helper.ItemTouchHelperViewHolder;
import com.melvonex.myshoppinglist.helper.OnStartDragListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Static, so one typeface is shared by every adapter instance; each bind overwrites it from
     * the current preference.
     */
    private static Typeface itypeFace;
    private final OnStartDragListener mDragStartListener;
    /**
     * Names in display order; must stay index-aligned with iItems, so any insert or remove has to
     * touch both lists at the same position.
     */
    private final List<String> mItems = new ArrayList<>();
    private final List<Integer> iItems = new ArrayList<>();
    private Context contextr;
    DatabaseHandler db;
    /**
     * Null until an ad loads, and set back to null once that ad is shown or fails to load.
     */
    InterstitialAd mInterstitialAd = null;

    /**
     * The ad load is started before the items are read; the lists are filled from a single
     * getalllist call, so database changes made elsewhere after construction are not seen by this
     * adapter.
     */
    public RecyclerListAdapter(Context context, OnStartDragListener dragStartListener) {
        contextr = context;
        mDragStartListener = dragStartListener;
        db = new DatabaseHandler(contextr);
        requestInterstitial();
        List<Contact> contacts = db.getalllist();
        for (Contact cn : contacts) {
            mItems.add(cn.getName());
            iItems.add(cn.getID());
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * ORs in the strike flag so the other paint flags, such as antialiasing, are kept.
     */
    private void strikeThroughText(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * ANDs with the flag's complement to clear only the strike bit; needed because a recycled
     * holder may still carry the strike from an earlier row.
     */
    private void strikeThroughTextremove(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        holder.textView.setText(mItems.get(position));
        holder.listcard.setCardBackgroundColor(Color.parseColor("#ffffff"));
        holder.listcard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A non-zero result from getlistduplicatecheck2 means the item is in the struck
                // list. A click toggles it: struck items are un-struck, the rest are struck. The
                // holder's current position is read, as a drag moves holders without a new bind.
                if (db.getlistduplicatecheck2(mItems.get(holder.getAdapterPosition())) != 0) {
                    // Un-strikes the item locally, then marks it "no" in Firebase under the same
                    // name key.
                    db.deletelist2(mItems.get(holder.getAdapterPosition()));
                    // Any Firebase failure is swallowed, so the local change stands even if the
                    // remote write is never made.
                    try {
                        SharedPreferences prefs = contextr.getSharedPreferences("pref",
                                Context.MODE_PRIVATE);
                        String perfuid = prefs.getString("uid", "");
                        // Remote sync happens only when a uid has been saved in the preferences.
                        if (!perfuid.equals("")) {
                            FirebaseDatabase firebasedb3 = FirebaseDatabase.getInstance();
                            DatabaseReference myRef2 = firebasedb3.getReference("items/" + perfuid + "/" + mItems.get(holder.getAdapterPosition()));
                            Items item2 = new Items("no");
                            myRef2.setValue(item2);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Strikes the item locally, then marks it "yes" in Firebase.
                    db.addlist2(mItems.get(holder.getAdapterPosition()));
                    try {
                        SharedPreferences prefs = contextr.getSharedPreferences("pref",
                                Context.MODE_PRIVATE);
                        String perfuid = prefs.getString("uid", "");
                        if (!perfuid.equals("")) {
                            FirebaseDatabase firebasedb3 = FirebaseDatabase.getInstance();
                            DatabaseReference myRef2 = firebasedb3.getReference("items/" + perfuid + "/" + mItems.get(holder.getAdapterPosition()));
                            Items item2 = new Items("yes");
                            myRef2.setValue(item2);
                        }
                    } catch (Exception e) {
                    }
                }
                // Rebinds every row so the strike styling below is recomputed from the database
                // for the toggled item.
                notifyDataSetChanged();
            }
        });
        // Both branches set flag and colour explicitly, because a recycled holder keeps whatever
        // style its previous row had.
        if (db.getlistduplicatecheck2(mItems.get(position)) != 0) {
            strikeThroughText(holder.textView);
            holder.textView.setTextColor(Color.parseColor("#f44336"));
        } else {
            strikeThroughTextremove(holder.textView);
            holder.textView.setTextColor(Color.parseColor("#000000"));
        }

        SharedPreferences prefs = contextr.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        // Font and size are read from preferences on every bind, so a changed setting shows up on
        // the next rebind; defaults are roboto_light and 16.
        int fontname = prefs.getInt("fontname", R.font.roboto_light);
        itypeFace = AppSettings.fontOrDefault(contextr, fontname);
        holder.textView.setTypeface(itypeFace);
        int fonts = prefs.getInt("font", 16);
        // setTextSize with a plain number uses scaled pixels.
        holder.textView.setTextSize(fonts);

        holder.popup.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Passes the name currently shown in the row, which the popup then
                                // uses as the key for every database and Firebase call.
                                showPopup(v, holder.textView.getText().toString(), holder.textView);
                            }
                        });

        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN on the handle starts a drag; returning false leaves the event
                // unconsumed for other handlers.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        String prev = mItems.get(fromPosition);
        String next = mItems.get(toPosition);

        db.updatelist(new Contact(iItems.get(fromPosition), next));
        db.updatelist(new Contact(iItems.get(toPosition), prev));

        // Only mItems is swapped; iItems keeps ids in position order, which matches the database
        // writes above.
        Collections.swap(mItems, fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swipe dismissal changes neither the lists nor the database.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the row's text, drag handle, popup icon and card, looked up once when the view is
     * created so binding avoids repeated findViewById calls.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        public final TextView textView;
        public final ImageView handleView;
        public final ImageView popup;
        public final CardView listcard;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            handleView = itemView.findViewById(R.id.handle);
            popup = itemView.findViewById(R.id.popup);
            listcard = itemView.findViewById(R.id.listcard);
        }

        /**
         * Drag selection and release leave the row's appearance unchanged.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    /**
     * Builds the per-row menu; the captured text and TextView are those of the row that was tapped
     * when the popup opened.
     */
    private void showPopup(View v, final String text, final TextView textView) {
        View menuItemView = v.findViewById(R.id.popup);
        PopupMenu popup = new PopupMenu(contextr, menuItemView);
        //inflating menu from xml resource
        MenuInflater inflater = popup.getMenuInflater();
        // A struck item gets card_menu2 and an unstruck one card_menu, so the menu offered follows
        // the item's current strike state.
        if (db.getlistduplicatecheck2(text) != 0) {
            inflater.inflate(R.menu.card_menu2, popup.getMenu());
        } else {
            inflater.inflate(R.menu.card_menu, popup.getMenu());
        }
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Same toggle as the card click, keyed by the captured text instead of the adapter
                // position, followed by an ad.
                if (itemId == R.id.strike) {
                        if (db.getlistduplicatecheck2(text) != 0) {
                            db.deletelist2(text);
                            try {
                                SharedPreferences prefs = contextr.getSharedPreferences("pref",
                                        Context.MODE_PRIVATE);
                                String perfuid = prefs.getString("uid", "");
                                if (!perfuid.equals("")) {
                                    FirebaseDatabase firebasedb3 = FirebaseDatabase.getInstance();
                                    DatabaseReference myRef2 = firebasedb3.getReference("items/" + perfuid + "/" + text);
                                    Items item2 = new Items("no");
                                    myRef2.setValue(item2);
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            db.addlist2(text);
                            try {
                                SharedPreferences prefs = contextr.getSharedPreferences("pref",
                                        Context.MODE_PRIVATE);
                                String perfuid = prefs.getString("uid", "");
                                if (!perfuid.equals("")) {
                                    FirebaseDatabase firebasedb3 = FirebaseDatabase.getInstance();
                                    DatabaseReference myRef2 = firebasedb3.getReference("items/" + perfuid + "/" + text);
                                    Items item2 = new Items("yes");
                                    myRef2.setValue(item2);
                                }
                            } catch (Exception e) {
                            }
                        }
                        notifyDataSetChanged();
                        showFullAd();
                } else if (itemId == R.id.edit) {
                        // The edit dialog prefills the current name with the cursor at its end and
                        // uses the font chosen in preferences.
                        AlertDialog.Builder builder = new AlertDialog.Builder(contextr);
                        builder.setMessage(contextr.getString(R.string.edit_an_item));
                        LayoutInflater inflater = LayoutInflater.from(contextr);
                        View eview = inflater.inflate(R.layout.dialog_layout, null);
                        final AppCompatEditText input = eview.findViewById(R.id.editText);
                        SharedPreferences prefs = contextr.getSharedPreferences("pref", Context.MODE_PRIVATE);
                        int fontname = prefs.getInt("fontname", R.font.roboto_light);
                        input.setTypeface(AppSettings.fontOrDefault(contextr, fontname));
                        input.setText(text);
                        input.setSelection(text.length());
                        builder.setView(eview);
                        builder.setPositiveButton(contextr.getString(R.string.update), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The new name is rejected when getlistduplicatecheck reports it
                                // already exists; that path still shows an ad.
                                if (db.getlistduplicatecheck(input.getText().toString()) != 0) {
                                    Toast.makeText(contextr, contextr.getString(R.string.already_in_list), Toast.LENGTH_LONG).show();
                                    showFullAd();
                                } else {
                                    // Renames the main list entry first; the struck-list rename
                                    // comes later in updatetext2.
                                    db.updatetext(text, input.getText().toString());
                                    try {
                                        SharedPreferences prefs = contextr.getSharedPreferences("pref",
                                                Context.MODE_PRIVATE);
                                        String perfuid = prefs.getString("uid", "");
                                        if (!perfuid.equals("")) {
                                            FirebaseDatabase firebasedb3 = FirebaseDatabase.getInstance();
                                            // Firebase keys are item names, so a rename removes
                                            // the old key and writes a new one under the new name.
                                            DatabaseReference myRef2 = firebasedb3.getReference("items/" + perfuid + "/" + text);
                                            myRef2.removeValue();
                                            // This check uses the old name and must run before
                                            // updatetext2 renames the struck-list entry, otherwise
                                            // a struck item would be synced as "no".
                                            if (db.getlistduplicatecheck2(text) != 0) {
                                                Items item2 = new Items("yes");
                                                FirebaseDatabase firebasedb2 = FirebaseDatabase.getInstance();
                                                DatabaseReference myRef32 = firebasedb2.getReference("items/" + perfuid + "/" + input.getText().toString());
                                                myRef32.setValue(item2);
                                            } else {
                                                Items item2 = new Items("no");
                                                FirebaseDatabase firebasedb2 = FirebaseDatabase.getInstance();
                                                DatabaseReference myRef32 = firebasedb2.getReference("items/" + perfuid + "/" + input.getText().toString());
                                                myRef32.setValue(item2);
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                    db.updatetext2(text, input.getText().toString());
                                    // indexOf finds the first entry equal to the old name, which
                                    // relies on names being unique, as the duplicate check above
                                    // is there to keep.
                                    mItems.set(mItems.indexOf(text), input.getText().toString());
                                    textView.setText(input.getText().toString());
                                    notifyDataSetChanged();
                                    showFullAd();
                                }
                            }
                        });
                        builder.setNegativeButton(contextr.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.show();
                } else if (itemId == R.id.delete) {
                        // Deletion asks for confirmation and shows the item name as the dialog
                        // message.
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(contextr);
                        builder2.setTitle(contextr.getString(R.string.delete) + "?");
                        builder2.setMessage(text);
                        builder2.setPositiveButton(contextr.getString(R.string.delete), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                db.deletelist(text);
                                try {
                                    SharedPreferences prefs = contextr.getSharedPreferences("pref",
                                            Context.MODE_PRIVATE);
                                    String perfuid = prefs.getString("uid", "");
                                    if (!perfuid.equals("")) {
                                        FirebaseDatabase firebasedb3 = FirebaseDatabase.getInstance();
                                        DatabaseReference myRef2 = firebasedb3.getReference("items/" + perfuid + "/" + text);
                                        myRef2.removeValue();
                                    }
                                } catch (Exception e) {
                                }

                                // A struck item is also removed from the struck list, so a later
                                // item with the same name does not come back struck.
                                if (db.getlistduplicatecheck2(text) != 0) {
                                    db.deletelist2(text);
                                }
                                // The same index is removed from both lists to keep names and ids
                                // aligned.
                                int position = mItems.indexOf(text);
                                iItems.remove(position);
                                mItems.remove(position);
                                notifyDataSetChanged();
                                // When the database holds no items, MainActivity is restarted with
                                // CLEAR_TOP.
                                if (db.getlistCount() == 0) {
                                    Intent intent = new Intent(contextr, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    contextr.startActivity(intent);
                                }
                                showFullAd();
                            }
                        });
                        builder2.setNegativeButton(contextr.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder2.show();
                }
                // Returning false reports the menu click as not handled.
                return false;
            }
        });
        //displaying the popup
        popup.show();
    }

    /**
     * Does nothing until an ad has loaded. The cast requires the adapter's context to be a
     * MainActivity.
     */
    private void showFullAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show((MainActivity) contextr);
        }

    }

    /**
     * Skipped for premium users. Being private, it is called only from the constructor, so once an
     * ad has been shown or failed to load, this adapter has no ad to show.
     */
    private void requestInterstitial() {
        SharedPreferences prefs2 = contextr.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        Integer premiumuser = prefs2.getInt("premiumuser", 0);
        if (premiumuser == 0) {
        Bundle extras;
        AdRequest adRequest;
        int termsaccept = prefs2.getInt("termsaccept", 0);
        // A termsaccept value of 2 adds the "npa" extra for non-personalized ads; any other value
        // sends a plain request.
        if (termsaccept != 2) {
            adRequest = new AdRequest.Builder()
                    .build();
        } else {
            // Request non-personalized ads
            extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(contextr,contextr.getString(R.string.full_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The field is set only once loading finishes asynchronously, so
                        // showFullAd called before that shows nothing.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference as soon as the ad appears stops the same
                                // interstitial from being shown twice.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }
    }
}
