/*
 * Takes an email address, signs in with it, and stores the returned user's uid and display name in
 * "pref" before opening DataSync, which reads them. An address that is empty after trimming only
 * shows a toast.
 */
package com.melvonex.myshoppinglist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Signs the user in, stores uid and displayname in "pref", then opens DataSync.
 */
public class UserSignIn extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign_in);
        EditText email = findViewById(R.id.email);
        findViewById(R.id.signin_button).setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (address.equals("")) {
                Toast.makeText(this, getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                return;
            }
            FirebaseUser user = FirebaseAuth.getInstance().signIn(address);
            SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
            // The uid becomes the remote path items/<uid> used by DataSync and MainActivity.
            editor.putString("uid", user.getUid());
            editor.putString("displayname", user.getDisplayName());
            // commit writes synchronously, so DataSync sees both values when it reads them in
            // onCreate.
            editor.commit();
            startActivity(new Intent(this, DataSync.class));
            // Finishing drops the sign-in screen, so going back from DataSync does not return to
            // it.
            finish();
        });
    }
}
