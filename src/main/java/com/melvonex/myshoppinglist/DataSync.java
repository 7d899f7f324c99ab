/*
 * Reads the account's remote items once, adds each name the local list lacks along with its struck
 * state, then writes every local item back with its struck state and shows how many it wrote. The
 * account key is the uid that UserSignIn stored in "pref". Both loops run only after the read
 * returns, so the upload always sees the merged list.
 */
package com.melvonex.myshoppinglist;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Merges the local list with the remote copy items/<uid>, both ways: remote items the list lacks
 * are added (and struck when their value says "yes"), then every local item is written with its
 * struck state.
 */
public class DataSync extends AppCompatActivity {
    DatabaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_sync);
        db = new DatabaseHandler(this);
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        String uid = prefs.getString("uid", "");
        TextView account = findViewById(R.id.account);
        account.setText(getString(R.string.account, prefs.getString("displayname", "")));
        TextView status = findViewById(R.id.sync_status);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference("items/" + uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    String name = child.getKey();
                    // A name already in the list is left as it is, so for it the local struck
                    // state wins, and the second loop overwrites the remote value with it.
                    if (db.getlistduplicatecheck(name) == 0) {
                        db.addlist(name);
                        if (child.getValue(Items.class).getStrike().equals("yes")) {
                            db.addlist2(name);
                        }
                    }
                }
                // Counts every local item, not just the new ones: one local item plus two remote
                // ones gives 3.
                int count = 0;
                for (Contact cn : db.getalllist()) {
                    // An item is struck when its name appears in the struck table at least once.
                    String struck = db.getlistduplicatecheck2(cn.getName()) != 0 ? "yes" : "no";
                    database.getReference("items/" + uid + "/" + cn.getName()).setValue(new Items(struck));
                    count++;
                }
                status.setText(getString(R.string.sync_done, count));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                status.setText(getString(R.string.sync_failed));
            }
        });
    }
}
