/*
 * Buys the subscription SKU as soon as billing setup succeeds, then records the outcome. On
 * success it stores the subscribed flag, the purchase time and the order id through
 * AccountManager, starts a sync and returns RESULT_OK. On failure it writes a false purchase flag
 * to shared preferences and returns RESULT_CANCELED, with the failure message and response code as
 * extras. A setup failure shows a long toast and closes the activity.
 */
package com.rallarix.alert.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.R;
import com.rallarix.alert.util.FireForgetRequests;

import java.util.Calendar;

public class PurchaseSubscriptionActivity extends PurchaseActivity {

	protected SharedPreferences prefs;
	protected SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		prefs = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	@Override
	protected void dealWithIabSetupFailure() {
		popBurntToast(getString(R.string.error_subscription_not_available_current));
		finish();
	}

	@Override
	protected void dealWithIabSetupSuccess() {
		purchaseItem(Subscription.SKU);
	}

	@Override
	protected void dealWithPurchaseSuccess(IabResult result, Purchase purchase) {
		// The base handling runs first, and it consumes the purchase through the billing helper.
		super.dealWithPurchaseSuccess(result, purchase);
		AccountManager.SubscriptionManager.setSubscribed(PurchaseSubscriptionActivity.this, true);
		// set date to current time when subscription was made, which also sets the
		// subscription expiration date one year on
		AccountManager.SubscriptionManager.setSubscriptionPurchaseDate(PurchaseSubscriptionActivity.this,
				Calendar.getInstance().getTimeInMillis());

		// set order id
		AccountManager.SubscriptionManager.setSubscriptionOrderId(PurchaseSubscriptionActivity.this,
				purchase.getOrderId());
		FireForgetRequests.syncSubscriptionInfo(PurchaseSubscriptionActivity.this);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void dealWithPurchaseFailed(IabResult result) {
		super.dealWithPurchaseFailed(result);
		prefsEditor.putBoolean(CodeOneConstants.PURCHASE_SUCCESS, false);
		// commit writes synchronously, so the flag is stored before the result is set and the
		// activity finishes.
		prefsEditor.commit();
		Intent intent = new Intent();
		intent.putExtra(CodeOneConstants.STATUS_ORDER_MESSAGE, result.getMessage());
		intent.putExtra(CodeOneConstants.STATUS_ORDER_RESPONSE, result.getResponse());
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
