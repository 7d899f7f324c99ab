/*
 * Checks that StartActivity forwards to the list screen and finishes itself. It also checks that
 * StartActivity leaves the application's app-open ad alone for premium users and uses it for
 * others.
 */
package com.melvonex.myshoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Launches with the launcher intent and returns the intent that StartActivity started, after
     * asserting that StartActivity is finishing.
     */
    private Intent launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(true, start.isFinishing());
        return next;
    }

    @Test
    public void premiumUserGoesStraightToTheList() {
        Screens.prefs().edit().putInt("premiumuser", 1).commit();
        // Keeps the ad loaded before launch so that it can be compared by identity afterwards.
        Object ad = app.appOpenAd;
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The same object remains, so a premium launch neither used nor reloaded the ad.
        assertSame(ad, app.appOpenAd);
    }

    @Test
    public void otherUsersSeeTheAppOpenAdFirst() {
        Object ad = app.appOpenAd;
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The shown ad is used up and the next one is loaded in its place.
        assertNotSame(ad, app.appOpenAd);
    }
}
