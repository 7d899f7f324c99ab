/*
 * Shows a purchase screen that loads prices for two subscription products and one one-time product
 * from Google Play Billing, lets the user buy any of them, and restores earlier purchases.
 * onCreate builds the views, shows a blocking progress dialog and connects a BillingClient; the
 * price queries then fill the three price labels and SkuDetails fields asynchronously, and each
 * card's click handler needs its field set before it can start a purchase. New purchases reported
 * to the shared PurchasesUpdatedListener, and purchases found by queryPurchases, both go through
 * handlePurchase. handlePurchase acknowledges the purchase, sets the "premiumuser" key in the
 * "pref" SharedPreferences to 1 and restarts the app. That same key chooses this screen's heading
 * and whether the restore button is shown.
 */
package com.melvonex.myshoppinglist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose fields are shared between the callbacks set up in onCreate and the purchase
 * helpers below, so every callback sees the latest SkuDetails and client.
 */
public class SubscriptionsPage extends AppCompatActivity {
    CardView yearlycard;
    CardView monthlycard;
    CardView onetimecard;
    /**
     * Each SkuDetails field stays null until its query answers; the card handlers treat null as
     * "not loaded yet" and show a toast instead of starting a purchase.
     */
    SkuDetails skudetailsonetime = null;
    SkuDetails skudetailsyearly;
    SkuDetails skudetailsmonthly;
    TextView yearlyrate;
    TextView monthlyrate;
    TextView onetimerate;
    TextView freetrialmsg;
    /**
     * The restore button replaces this with a newly built client, and handlePurchase and
     * queryPurchases read the field at call time, so they use whichever client was stored last.
     */
    BillingClient billingClient;
    Button cancelbutton;
    TextView progressTextview;
    /**
     * Non-cancelable dialog shown from onCreate until the first price arrives; its own cancel
     * button finishes the whole activity.
     */
    Dialog progressDialog;
    /**
     * Root content view, kept invisible until at least one price has been shown.
     */
    RelativeLayout hostRelativelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //shared preference file for storing user data by keys
        SharedPreferences sharedPreferences = getSharedPreferences("pref", 0);

        setContentView(R.layout.activity_subscriptions_page);
        ImageView profileimage = findViewById(R.id.profileback);
        // Glide loads the bundled drawable into the header image, center-cropped to fill the view.
        Glide.with(this).load(R.drawable.pth).centerCrop().into(profileimage);
        TextView purchase_heading = findViewById(R.id.purchase_heading);
        yearlyrate = findViewById(R.id.yearlyrate);
        yearlycard = findViewById(R.id.yearlycard);
        monthlyrate = findViewById(R.id.monthlyrate);
        monthlycard = findViewById(R.id.monthlycard);
        onetimerate = findViewById(R.id.onetimerate);
        onetimecard = findViewById(R.id.onetimecard);
        freetrialmsg = findViewById(R.id.freetrialmsg);
        Button restore = findViewById(R.id.button_restore);
        ImageView closebutton = findViewById(R.id.close_button);
        TextView terms = findViewById(R.id.termsofuse);

        hostRelativelayout = findViewById(R.id.hostRelativelayout);

        // Hidden so the user never sees the price labels empty; the price callbacks make it
        // visible again.
        hostRelativelayout.setVisibility(View.INVISIBLE);


        progressDialog = new Dialog(SubscriptionsPage.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog, so it goes away only when a
        // price arrives or the cancel button finishes the activity.
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.dialogbox_progress);
        progressTextview = progressDialog.findViewById(R.id.progressTextview);
        cancelbutton = progressDialog.findViewById(R.id.cancelbutton);
        progressTextview.setText("Please wait");
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the screen rather than only closing the dialog, because if billing
                // setup fails no price ever arrives to dismiss it.
                finish();
            }
        });
        progressDialog.show();

        // The key is 1 after a successful purchase or restore, and 0 by default or after a restore
        // that found nothing; any non-zero value selects the premium heading and hides restore.
        if (Integer.valueOf(sharedPreferences.getInt("premiumuser", 0)) == 0) {
            purchase_heading.setText(getString(R.string.purchase_premium));
            restore.setVisibility(View.VISIBLE);
        } else {
            purchase_heading.setText(getString(R.string.congrats_premium));
            restore.setVisibility(View.GONE);
        }

        findViewById(R.id.managesubscriptionbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Play Store subscription management page in whatever app handles
                // ACTION_VIEW for that address.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
                startActivity(i);
            }
        });

        // close the activity
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the close icon behaves the same as the system back
                // key.
                onBackPressed();
            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException when no app can open the address;
                // the empty catch means the tap then simply does nothing.
                try {
                    Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
                    openURL.setData(Uri.parse("http://appmaker.example/terms.php"));
                    startActivity(openURL);
                } catch (Exception e) {
                }
            }
        });


        // listener for new and restored purchases
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
                // Only OK results with a non-null list are handled, so cancelled or failed
                // purchase flows are ignored here with no message to the user.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
                    for (Purchase purchase : purchaseList) {
                        handlePurchase(purchase);
                    }
                }
            }
        };


        BillingClient.Builder builder = BillingClient.newBuilder(SubscriptionsPage.this);
        builder.setListener(purchasesUpdatedListener);
        // The library requires this before build; pending purchases do reach handlePurchase, but
        // they are skipped there because their state is not PURCHASED.
        builder.enablePendingPurchases();
        billingClient = builder.build();

        // Connection is asynchronous, so both price queries are sent only after setup reports OK;
        // if setup fails, the progress dialog stays until the user cancels, and the empty
        // disconnect callback means no reconnect is attempted.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // get prices of yearly and monthly subscriptions Package

                    List<String> skuList = new ArrayList<>();
                    // These IDs must match the products configured in Play, and the response loop
                    // below compares against the same strings.
                    skuList.add("list_yearly3");
                    skuList.add("list_monthly3");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // A single query covers one product type, so the subscriptions are fetched
                    // here as SUBS and the one-time product separately as INAPP.
                    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // View updates are posted to the main looper so the labels and
                                    // dialog change on the UI thread whichever thread the listener
                                    // runs on.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        public void run() {
                                            for (SkuDetails skudetails : skuDetailsList) {
                                                if (skudetails.getSku().equals("list_yearly3")) {
                                                    // Play returns the price already formatted with its
                                                    // currency, so a price of "$9.99" becomes "$9.99 /
                                                    // year" when R.string.year reads "year".
                                                    yearlyrate.setText(skudetails.getPrice() + " / " + getString(R.string.year));
                                                    skudetailsyearly = skudetails;

                                                    // Whichever product answers first dismisses the
                                                    // dialog and reveals the content; later dismiss
                                                    // calls on the already-closed dialog change nothing.
                                                    if (progressDialog != null) {
                                                        progressDialog.dismiss();
                                                        hostRelativelayout.setVisibility(View.VISIBLE);
                                                    }
                                                } else if (skudetails.getSku().equals("list_monthly3")) {
                                                    // Same handling as the yearly branch, using the
                                                    // month suffix and storing the monthly details for
                                                    // its card.
                                                    monthlyrate.setText(skudetails.getPrice() + " / " + getString(R.string.month));
                                                    skudetailsmonthly = skudetails;
                                                    if (progressDialog != null) {
                                                        progressDialog.dismiss();
                                                        hostRelativelayout.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            });


                    // The one-time query runs in parallel with the subscription query, and their
                    // responses can arrive in either order.
                    List<String> onetimelist = new ArrayList<>();
                    onetimelist.add("list_onetime");
                    SkuDetailsParams.Builder onetimeparams = SkuDetailsParams.newBuilder();
                    onetimeparams.setSkusList(onetimelist).setType(BillingClient.SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(onetimeparams.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        public void run() {
                                            for (SkuDetails skudetails : skuDetailsList) {
                                                if (skudetails.getSku().equals("list_onetime")) {
                                                    // The one-time price is shown as is, with no period
                                                    // suffix, because it is not a recurring charge.
                                                    onetimerate.setText(skudetails.getPrice());
                                                    skudetailsonetime = skudetails;
                                                    if (progressDialog != null) {
                                                        progressDialog.dismiss();
                                                        hostRelativelayout.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            });

                }
            }
        });



        // launchBillingFlow opens Play's purchase sheet; the outcome is reported later through
        // purchasesUpdatedListener, not returned from this call.
        yearlycard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skudetailsyearly != null) {
                    BillingFlowParams billingFlowParams = BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(skudetailsyearly)
                            .build();
                    billingClient.launchBillingFlow(SubscriptionsPage.this, billingFlowParams);

                } else {
                    // Reached when the card is tapped before the yearly details have loaded, or
                    // when billing setup never succeeded.
                    Toast.makeText(SubscriptionsPage.this, "Loading, Please wait..!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern as the yearly card, for the monthly subscription details.
        monthlycard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skudetailsmonthly != null) {
                    BillingFlowParams billingFlowParams = BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(skudetailsmonthly)
                            .build();
                    billingClient.launchBillingFlow(SubscriptionsPage.this, billingFlowParams);

                } else {
                    Toast.makeText(SubscriptionsPage.this, "Loading, Please wait..!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern for the one-time product, whose details come from the INAPP query.
        onetimecard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skudetailsonetime != null) {
                    BillingFlowParams billingFlowParams = BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(skudetailsonetime)
                            .build();
                    billingClient.launchBillingFlow(SubscriptionsPage.this, billingFlowParams);

                } else {
                    Toast.makeText(SubscriptionsPage.this, "Loading, Please wait..!", Toast.LENGTH_SHORT).show();
                }
            }
        });



        //restore button
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Restore builds and connects a new client with the same purchase listener and
                    // stores it in the field, so the acknowledgements in handlePurchase go through
                    // this client.
                    BillingClient.Builder builder3 = BillingClient.newBuilder(SubscriptionsPage.this);
                    builder3.setListener(purchasesUpdatedListener);
                    builder3.enablePendingPurchases();
                    billingClient = builder3.build();
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingServiceDisconnected() {
                        }

                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                // queryPurchases needs a connected client, so it is called only
                                // after setup reports OK; on any other result the tap does nothing
                                // visible.
                                queryPurchases();
                            }
                        }
                    });

                } catch (Exception e) {
                }
            }
        });


    }



    /**
     * Only purchases in the PURCHASED state count, so a pending payment never sets the premium
     * flag; other states leave everything unchanged.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                }
            };

            // acknowledge the purchase if not done yet
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // The acknowledgement is asynchronous and its listener ignores the result, so the
                // flag below is written without waiting for it.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
            SharedPreferences prefs = getSharedPreferences("pref", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("premiumuser", 1);
            // commit writes synchronously, which matters because triggerRebirth ends the process
            // next and an asynchronous apply could be lost.
            editor.commit();
            Toast.makeText(SubscriptionsPage.this, getString(R.string.congrats_premium), Toast.LENGTH_SHORT).show();

            // The process ends inside this call, so for a PURCHASED item handlePurchase does not
            // return, and a loop over several purchases stops at the first such item.
            triggerRebirth(SubscriptionsPage.this);

        }
    }



    /**
     * Clears the current task and starts the package's launcher activity as a new root, then
     * System.exit(0) ends this process so every screen starts again and rereads the premium flag.
     */
    public static void triggerRebirth(Context context) {
        Intent i = Intent.makeRestartActivityTask(context
                .getPackageManager().getLaunchIntentForPackage(
                        context.getPackageName()).getComponent());
        context.startActivity(i);
        System.exit(0);
    }



    /**
     * Checks owned subscriptions first and queries in-app products only when no subscription is
     * PURCHASED or the query fails; the flag is reset to 0 only when both checks come up empty.
     * For example, a user who owns only the one-time product gets an empty SUBS list, so the INAPP
     * query runs, finds it, sets the flag to 1 and restarts the app through handlePurchase.
     */
    public void queryPurchases() {


        // The query is wrapped in a Runnable that is run directly below on the calling thread, so
        // it behaves the same as calling queryPurchasesAsync inline.
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                // query owned subscriptions first, then in-app products
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.SkuType.SUBS)
                                .build(),
                        new PurchasesResponseListener() {
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                // hasCompletedPurchase handles a null list and lists holding only
                                // pending purchases, so those fall through to the in-app query.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && hasCompletedPurchase(purchases)) {
                                    // purchases returned
                                    SharedPreferences prefs = getSharedPreferences("pref", 0);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("premiumuser", 1);
                                    editor.commit();

                                    Toast.makeText(SubscriptionsPage.this, getResources().getString(R.string.sub_restored), Toast.LENGTH_SHORT).show();
                                    // Each purchase goes through handlePurchase to be acknowledged
                                    // if needed, and the first PURCHASED one restarts the app.
                                    for (Purchase purchase : purchases) {
                                        handlePurchase(purchase);
                                    }
                                } else {
                                    // Second stage, for users who hold no active subscription but
                                    // may own the one-time product.
                                    billingClient.queryPurchasesAsync(
                                            QueryPurchasesParams.newBuilder()
                                                    .setProductType(BillingClient.SkuType.INAPP)
                                                    .build(),
                                            new PurchasesResponseListener() {
                                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && hasCompletedPurchase(purchases)) {
                                                        // purchases returned
                                                        SharedPreferences prefs = getSharedPreferences("pref", 0);
                                                        SharedPreferences.Editor editor = prefs.edit();
                                                        editor.putInt("premiumuser", 1);
                                                        editor.commit();

                                                        Toast.makeText(SubscriptionsPage.this, getResources().getString(R.string.sub_restored), Toast.LENGTH_SHORT).show();
                                                        for (Purchase purchase : purchases) {
                                                            handlePurchase(purchase);
                                                        }
                                                    } else {
                                                        // no purchases found or the query failed
                                                        SharedPreferences prefs = getSharedPreferences("pref", 0);
                                                        SharedPreferences.Editor editor = prefs.edit();
                                                        editor.putInt("premiumuser", 0);
                                                        editor.commit();
                                                        Toast.makeText(SubscriptionsPage.this, getResources().getString(R.string.sub_no_records), Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            });
                                }

                            }
                        });
            }
        };


        queryToExecute.run();
    }

    /**
     * Returns true as soon as one PURCHASED item is found and false for null, empty or
     * pending-only lists; for example, [PENDING, PURCHASED] returns true on the second item.
     */
    private boolean hasCompletedPurchase(List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

}
