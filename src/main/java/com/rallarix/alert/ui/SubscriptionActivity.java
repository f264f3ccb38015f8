/*
 * Starts the subscription purchase flow right away and closes when it returns. onCreate sets the
 * layout, keeps the login-issue layout in a static field, and launches
 * PurchaseSubscriptionActivity with request code 2012. On RESULT_OK it shows a success toast,
 * syncs settings and checks the subscriber status; any other result shows a failure toast. Both
 * paths finish, so each visit makes exactly one purchase attempt.
 */
package com.rallarix.alert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.rallarix.alert.R;
import com.rallarix.alert.billing.BlundellActivity;
import com.rallarix.alert.billing.PurchaseSubscriptionActivity;
import com.rallarix.alert.util.FireForgetRequests;

public class SubscriptionActivity extends BlundellActivity {

    public static final int REQUEST_PASSPORT_PURCHASE   = 2012;

    public static int BILLING_RESPONSE_RESULT_OK                    = 0;
    public static int BILLING_RESPONSE_RESULT_USER_CANCELED         = 1;
    public static int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE   = 3;
    public static int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE      = 4;
    public static int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR       = 5;
    public static int BILLING_RESPONSE_RESULT_ERROR                 = 6;
    public static int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED    = 7;
    public static int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED        = 8;

    /**
     * Static so the purchase-result handler can pass it to the subscriber check; each onCreate
     * assigns it again.
     */
    public static LinearLayout loginIssueLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        loginIssueLayout = (LinearLayout) findViewById(R.id.login_issue);

        setTitle(getString(R.string.weather_alert_subscriptions));
        startActivityForResult(new Intent(this, PurchaseSubscriptionActivity.class), REQUEST_PASSPORT_PURCHASE);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes get only the superclass handling.
        if (REQUEST_PASSPORT_PURCHASE == requestCode) {
            if (RESULT_OK == resultCode) {
                dealWithSuccessfulPurchase(data);
            } else {
                dealWithFailedPurchase(data);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    private void dealWithSuccessfulPurchase(Intent resultIntent) {
        popToast(getString(R.string.weather_subscription_purchased));
        FireForgetRequests.syncSettings(this);
        // Hands over the login-issue layout that onCreate stored, so the subscriber check can use
        // it.
        FireForgetRequests.checkSubscriberAfterLogin(this, loginIssueLayout);
        finish();
    }


    private void dealWithFailedPurchase(Intent resultIntent) {
        popToast(getString(R.string.error_purchase_fail));
        finish();
    }

}
