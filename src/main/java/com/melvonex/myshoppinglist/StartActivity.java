/*
 * Entry screen that decides whether to show an ad before the main screen. The "premiumuser"
 * preference is read first: 1 skips straight to MainActivity, and any other value asks
 * MyApplication to show its ad if one is available, moving on once that completes. If the
 * Application is not a MyApplication, the error is logged and the main screen opens anyway. The
 * switch to the main screen clears this task's activities first.
 */
package com.melvonex.myshoppinglist;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows an ad to non-premium users, then starts the MainActivity.
 */
public class StartActivity extends AppCompatActivity {

    private static final String LOG_TAG = "StartActivity";
    int premiumuser = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        premiumuser = preferences.getInt("premiumuser", 0);
        // Only the exact value 1 counts as premium; a missing preference reads as 0 and shows the
        // ad.
        if(premiumuser == 1){
            intentTransition();
        }else{
            showAdfunction();
        }

    }

    private void showAdfunction(){
        // Get a reference to the Application and access the ad.
        Application application = getApplication();
        // Without this check the cast below would throw; logging and moving on keeps startup from
        // stopping here.
        if (!(application instanceof MyApplication)) {
            Log.e(LOG_TAG, "Failed to cast application to MyApplication.");
            intentTransition();
            return;
        }

        ((MyApplication) application)
                .showAdIfAvailable(
                        StartActivity.this,
                        new MyApplication.OnShowAdCompleteListener() {
                            @Override
                            public void onShowAdComplete() {
                                // Continue once the ad is done.
                                intentTransition();
                            }
                        });
    }

    private void intentTransition() {
        // finishAffinity runs before MainActivity starts, so back navigation from the main screen
        // does not return to this screen.
        finishAffinity();

        Intent nextIntent = new Intent(this, MainActivity.class);
        // Start the next Intent.
        startActivity(nextIntent);
    }
}
