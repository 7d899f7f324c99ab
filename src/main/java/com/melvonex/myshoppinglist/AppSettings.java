/*
 * Runs the shopping list app's settings screen, where each row opens another screen, shares text,
 * or edits a value kept in the "pref" shared preferences. onCreate reads that store once to decide
 * whether the adaptive banner is shown, which label the sign-in row gets, and which font and text
 * size the preview rows start with. It then wires each row's click handler. The font chooser and
 * the size slider write their choices back to the same store under "fontname" and "font", so any
 * screen that reads those keys picks up the change. The banner is loaded lazily through loadBanner
 * and getAdSize once layout gives its container a width, and it is released in onDestroy.
 */
package com.melvonex.myshoppinglist;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.util.List;

/**
 * The activity's fields hold the row views and the current font choices; they live for one
 * instance and are rebuilt from preferences in each onCreate.
 */
public class AppSettings extends AppCompatActivity  {
    /**
     * Opened in onCreate and read only by the share-list row, which asks it for every stored item.
     */
    DatabaseHandler db;
    ImageView settingsbtn;
    private TextView moreapps, shareapp, copyright, font, fontsize, signin, sharelist, removeads, language, privacy, ad_personalize;
    /**
     * typeface is the fixed face for row labels; chosenTypeface follows the font picked in the
     * chooser and is shown on the font row as a preview.
     */
    Typeface typeface, chosenTypeface;
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Stays null unless termsaccept is 2; loadBanner adds it to the ad request only when it is
     * set.
     */
    private Bundle extras;
    /**
     * Current text size in sp. The 16 is replaced in onCreate by the stored "font" value, then
     * tracks the slider, and is the number that gets saved.
     */
    private int fontprogress = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Row labels use this face whatever the user chose; only the font row shows the chosen
        // font.
        typeface = ResourcesCompat.getFont(this, R.font.roboto_light);
        adContainerView = findViewById(R.id.ad_view_container);

        // The AdView is attached right away but loaded only on the container's first global
        // layout, so getAdSize can read a real container width, and only when the container is
        // shown, so premium users get no banner. The listener stays registered, and
        // initialLayoutComplete stops later layouts from loading again.
        adView = new AdView(this);
        adContainerView.addView(adView);
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Load the banner only once, after the container's first layout
                        if (!initialLayoutComplete && adContainerView.getVisibility() == View.VISIBLE) {
                            initialLayoutComplete = true;
                            loadBanner();
                        }
                    }
                });
        // The banner container starts hidden. It is made visible only when premiumuser is 0, which
        // is also the value when the key is absent. Both termsaccept branches show it the same
        // way; a termsaccept of 2 also asks loadBanner for non-personalized ads.
        adContainerView.setVisibility(View.GONE);
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // A missing key reads as 0, so a user never marked premium is treated as not premium.
        final Integer asconfirm = pref.getInt("premiumuser", 0);
        if (asconfirm==0)
        {
            final int termsaccept = pref.getInt("termsaccept", 0);
            if (termsaccept != 2) {
                adContainerView.setVisibility(View.VISIBLE);
            } else {
                extras = new Bundle();
                extras.putString("npa", "1");
                adContainerView.setVisibility(View.VISIBLE);
            }

        }
        db = new DatabaseHandler(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar; the up
        // arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.settings));
        language = findViewById(R.id.language);
        moreapps = findViewById(R.id.moreapps);
        shareapp = findViewById(R.id.shareapp);
        copyright = findViewById(R.id.copyright);
        sharelist = findViewById(R.id.sharelist);
        removeads = findViewById(R.id.removeads);
        font = findViewById(R.id.fontname);
        privacy = findViewById(R.id.privacy);
        signin = findViewById(R.id.signin);
        ad_personalize = findViewById(R.id.ad_personalize);

        language.setTypeface(typeface);
        moreapps.setTypeface(typeface);
        shareapp.setTypeface(typeface);
        copyright.setTypeface(typeface);
        sharelist.setTypeface(typeface);
        removeads.setTypeface(typeface);
        privacy.setTypeface(typeface);
        signin.setTypeface(typeface);
        ad_personalize.setTypeface(typeface);

        // An empty display name, which is also the default, gives the not-signed-in label.
        String name = pref.getString("displayname","");
        if (name.equals(""))
        {
            signin.setText("Sign In and Sync your data");
        }
        else
        {
            signin.setText("Account : " + name + " - Sync Enabled");
        }
        // The tap reads "uid" afresh rather than the name used for the label, so routing depends
        // only on whether an account id is stored: none goes to sign-in, any other value goes to
        // the sync screen.
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                String uid = pref.getString("uid", "");
                if (uid.equals(""))
                {
                    Intent mIntent = new Intent(AppSettings.this, UserSignIn.class);
                    startActivity(mIntent);
                }
                else
                {
                    Intent mIntent = new Intent(AppSettings.this, DataSync.class);
                    startActivity(mIntent);
                }
            }
        });


        privacy.setOnClickListener(v -> {
            // If no activity can open the page, startActivity throws, and the catch leaves the tap
            // with no effect.
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-privacy.example/noteappprivacy.html")));
            }
            catch (Exception e){}
        });
        // Whether the privacy options row is visible is decided once here from the consent SDK's
        // status, so a status change while the screen is open shows only after it is recreated.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        if (consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            ad_personalize.setVisibility(View.VISIBLE);
        } else {
            ad_personalize.setVisibility(View.GONE);
        }
        ad_personalize.setOnClickListener(v -> {
            UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {});
        });


        // The stored value is a font resource id, and with no key the roboto_light id is used;
        // fontOrDefault covers an id that no longer resolves.
        int fontname = pref.getInt("fontname", R.font.roboto_light);
        chosenTypeface = fontOrDefault(this, fontname);
        font.setTypeface(chosenTypeface);
        // The chooser layout is inflated anew on each tap, so every dialog has its own option
        // views whose handlers close that dialog instance.
        font.setOnClickListener(v -> {
            LayoutInflater li = LayoutInflater.from(this);
            View promptsView = li.inflate(R.layout.font_chooser, null);
            TextView font1 = promptsView.findViewById(R.id.font1);
            TextView font2 = promptsView.findViewById(R.id.font2);
            TextView font3 = promptsView.findViewById(R.id.font3);
            TextView font4 = promptsView.findViewById(R.id.font4);
            TextView font5 = promptsView.findViewById(R.id.font5);
            TextView font6 = promptsView.findViewById(R.id.font6);
            TextView font7 = promptsView.findViewById(R.id.font7);
            TextView font8 = promptsView.findViewById(R.id.font8);
            TextView font9 = promptsView.findViewById(R.id.font9);
            TextView font10 = promptsView.findViewById(R.id.font10);
            // Cancelable, so back or an outside tap closes the dialog without touching the stored
            // font.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setCancelable(true);
            alertDialogBuilder.setView(promptsView);
            AlertDialog conDialog = alertDialogBuilder.create();
            conDialog.show();

            // Each option stores its font, applies it to the preview and closes the dialog
            font1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    // commit writes synchronously, so the choice is stored before the dialog
                    // closes and before any screen started next reads it.
                    editor.putInt("fontname", R.font.roboto_light);
                    editor.commit();
                    chosenTypeface  = ResourcesCompat.getFont(AppSettings.this, R.font.roboto_light);
                    font.setTypeface(chosenTypeface);
                    conDialog.cancel();
                }
            });
            font2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    editor.putInt("fontname", R.font.lato_regular);
                    editor.commit();
                    chosenTypeface  = ResourcesCompat.getFont(AppSettings.this, R.font.lato_regular);
                    font.setTypeface(chosenTypeface);
                    conDialog.cancel();
                }
            });
            font3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    editor.putInt("fontname", R.font.lobster_regular);
                    editor.commit();
                    chosenTypeface  = ResourcesCompat.getFont(AppSettings.this, R.font.lobster_regular);
                    font.setTypeface(chosenTypeface);
                    conDialog.cancel();
                }
            });
            font4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    editor.putInt("fontname", R.font.indieflower);
                    editor.commit();
                    chosenTypeface  = ResourcesCompat.getFont(AppSettings.this, R.font.indieflower);
                    font.setTypeface(chosenTypeface);
                    conDialog.cancel();
                }
            });
            font5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    editor.putInt("fontname", R.font.dancingscript_regular);
                    editor.commit();
                    chosenTypeface  = ResourcesCompat.getFont(AppSettings.this, R.font.dancingscript_regular);
                    font.setTypeface(chosenTypeface);
                    conDialog.cancel();
                }
            });
            font6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    editor.putInt("fontname", R.font.caveat_regular);
                    editor.commit();
                    chosenTypeface  = ResourcesCompat.getFont(AppSettings.this, R.font.caveat_regular);
                    font.setTypeface(chosenTypeface);
                    conDialog.cancel();
                }
            });
            font7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    editor.putInt("fontname", R.font.gochihand_regular);
                    editor.commit();
                    chosenTypeface  = ResourcesCompat.getFont(AppSettings.this, R.font.gochihand_regular);
                    font.setTypeface(chosenTypeface);
                    conDialog.cancel();
                }
            });

            font8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    editor.putInt("fontname", R.font.greatvibes_regular);
                    editor.commit();
                    chosenTypeface  = ResourcesCompat.getFont(AppSettings.this, R.font.greatvibes_regular);
                    font.setTypeface(chosenTypeface);
                    conDialog.cancel();
                }
            });
            font9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    editor.putInt("fontname", R.font.pacifico_regular);
                    editor.commit();
                    chosenTypeface  = ResourcesCompat.getFont(AppSettings.this, R.font.pacifico_regular);
                    font.setTypeface(chosenTypeface);
                    conDialog.cancel();
                }
            });

            font10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    editor.putInt("fontname", R.font.sairacondensed_regular);
                    editor.commit();
                    chosenTypeface  = ResourcesCompat.getFont(AppSettings.this, R.font.sairacondensed_regular);
                    font.setTypeface(chosenTypeface);
                    conDialog.cancel();
                }
            });
        });
        // Builds a plain-text list from the app name heading, one bullet per item and a store-link
        // footer; for items Milk and Eggs the body reads "\n\n* Milk\n\n* Eggs" between heading
        // and footer.
        sharelist.setOnClickListener(v -> {
            String listmessage = "";
            String app_name = getString(R.string.app_name);
            listmessage = app_name + "\n=================";
            // An empty list yields only the heading and the footer.
            List<Contact> contacts = db.getalllist();
            for (Contact cn1 : contacts) {
                listmessage = listmessage + "\n\n* " + cn1.getName();
            }
            listmessage = listmessage + "\n\n Shared via : "+getString(R.string.app_name)+" \nhttps://play.google.com/store/apps/details?id="+getString(R.string.packagename);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, listmessage);
            // The chooser lets the user pick the receiving app on each share.
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        });

        removeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent mIntent = new Intent(AppSettings.this, SubscriptionsPage.class);
                startActivity(mIntent);
            }
        });
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent mIntent = new Intent(AppSettings.this, Languages.class);
                startActivity(mIntent);
            }
        });

        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Tries the store app's scheme first; MyStartActivity returns false when nothing
                // handles it, and the same developer search then opens as a web page.
                intent.setData(Uri.parse("market://search?q=pub:" + getString(R.string.console)));
                if (!MyStartActivity(intent)) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id="+getString(R.string.console)));
                    MyStartActivity(intent);
                }

            }
        });

        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the fixed invitation followed by the store page address built
                // from the package name resource.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey try this Shopping List app. Here is the link https://play.google.com/store/apps/details?id="+getString(R.string.packagename));
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }

        });
        // The size row previews the stored size; setTextSize with a bare number is in sp, the same
        // unit the slider uses later.
        fontsize = findViewById(R.id.font);
        fontsize.setTypeface(typeface);
        fontprogress = pref.getInt("font", 16);
        fontsize.setTextSize(fontprogress);
        fontsize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new untitled dialog is built on each tap, and its label starts at the current
                // fontprogress.
                final Dialog dialog = new Dialog(AppSettings.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fontchange);
                final TextView fontdisplayed = dialog.findViewById(R.id.df);
                fontdisplayed.setText(String.valueOf(fontprogress));
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Clearing the dim flag keeps the screen behind fully visible, so the size row can
                // be watched as it resizes during sliding.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                SeekBar seekbar = dialog.findViewById(R.id.your_dialog_seekbar);
                // The slider starts at the current size, and setMax caps it at 30; with the clamp
                // below, the reachable sizes are 12 to 30 sp.
                seekbar.setProgress(fontprogress);
                seekbar.incrementProgressBy(1);
                seekbar.setMax(30);
                seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    int topsize;

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Saves only on release. fontprogress already holds the clamped value, so
                        // dragging to 8 and letting go saves 12.
                        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                        editor.putInt("font", fontprogress);
                        editor.commit();

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    // Updates the number label, the live preview and fontprogress on every change
                    // but writes no preferences; with the thumb at 20, the label shows 20 and the
                    // row is drawn at 20 sp.
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Font size never goes below 12sp
                        if (progress < 12)
                        {
                            progress = 12;
                        }
                        fontdisplayed.setText(String.valueOf(progress));
                        fontsize.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress);
                        fontprogress = progress;

                    }
                });

                dialog.show();

            }
        });







    }






    /**
     * Maps the toolbar up arrow to back navigation; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Starts the intent and reports whether an activity took it, so callers can try a fallback;
     * only ActivityNotFoundException is caught.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try
        {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    /** The banner is released with the screen, which is made anew on rotation. */
    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * The font with this resource id, or roboto_light when the id, kept from an older build,
     * names no font now. The list and its rename dialog read the stored font through it too.
     */
    static Typeface fontOrDefault(Context context, int fontId) {
        try {
            return ResourcesCompat.getFont(context, fontId);
        } catch (Resources.NotFoundException e) {
            // Only a missing resource leads here, and the fallback is the same face the row labels
            // use.
            return ResourcesCompat.getFont(context, R.font.roboto_light);
        }
    }

    /**
     * Set on the first global layout with the banner shown, so the banner is requested at most
     * once per activity instance.
     */
    private boolean initialLayoutComplete = false;
    /**
     * Sets the unit id and the adaptive size before loadAd, since the request is made with both;
     * it is reached from the layout listener at most once per instance.
     */
    private void loadBanner() {
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background, non-personalized when extras holds "npa".
        AdRequest.Builder builder = new AdRequest.Builder();
        if (extras != null) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    /**
     * Returns an anchored adaptive size for the container width in dp; a 1080 px container at
     * density 2.625 gives 1080 / 2.625 = 411.43, truncated to 411.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width
        int adWidth;
        // Android 11 and newer read bounds from WindowMetrics, while older versions fill
        // DisplayMetrics from the default display; both convert pixels to dp the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();

            // Called after the first layout, so the width is normally set; a width of 0 means it
            // was not yet measured, and the full window width is used instead.
            float adWidthPixels = adContainerView.getWidth();

            // If the ad hasn't been laid out, default to the full screen width
            if (adWidthPixels == 0f) {
                adWidthPixels = bounds.width();
            }

            float density = getResources().getDisplayMetrics().density;
            // The cast truncates toward zero, so a fractional dp width is rounded down.
            adWidth = (int) (adWidthPixels / density);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = adContainerView.getWidth();

            // If the ad hasn't been laid out, default to the full screen width
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }
            adWidth = (int) (adWidthPixels / density);
        }
        // The SDK picks a banner height suited to this width and the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
