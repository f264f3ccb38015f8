/*
 * Drives one in-app billing purchase: onCreate shows the subscription layout, sets the result to
 * canceled by default and starts helper setup with this activity as the listener. Setup success or
 * failure goes to the two abstract hooks, so a subclass decides whether to call purchaseItem. The
 * purchase flow's activity result must be forwarded to the helper, which then reports back through
 * onIabPurchaseFinished. The activity finishes after any purchase outcome, and the helper is
 * disposed in onDestroy.
 */
package com.rallarix.alert.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.R;

public abstract class PurchaseActivity extends BlundellActivity implements IabHelper.OnIabSetupFinishedListener,
	IabHelper.OnIabPurchaseFinishedListener {

	private boolean DEVELOPER_MODE = CodeOneConstants.DEVELOPER_MODE;
	private IabHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription);
		// Canceled stays the result unless a subclass replaces it, for example when the user backs
		// out before any purchase callback.
		setResult(RESULT_CANCELED);
		billingHelper = new IabHelper(this, CodeOneConstants.BASE_64_KEY);
		billingHelper.startSetup(this);

	}

	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
			Log.d("In-app Billing set up:", result.toString());
			if (DEVELOPER_MODE) {
				Log.d("In-app Billing set up:", result.toString());
			}
			dealWithIabSetupSuccess();
		} else {
			if (DEVELOPER_MODE) {
				Log.d("Problem In-app Billing:", result.toString());
			}

			dealWithIabSetupFailure();
		}
	}

	protected void purchaseItem(String sku) {
		int RC_REQUEST = 123;
		billingHelper.launchPurchaseFlow(this, sku, RC_REQUEST, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the helper, whatever its request code.
		billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	// ==================================================================================================================
	// Purchase item callback
	// ==================================================================================================================
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		if (result.isFailure()) {
			dealWithPurchaseFailed(result);
		} else if (Subscription.SKU.equals(purchase.getSku())) {
			dealWithPurchaseSuccess(result, purchase);
		}
		finish();
	}

	protected void dealWithPurchaseFailed(IabResult result) {
		if (DEVELOPER_MODE) {
			Log.d("Error purchasing: ", result.toString());
		}
	}

	protected void dealWithPurchaseSuccess(IabResult result, Purchase purchase) {
		if (DEVELOPER_MODE) {
			Log.d("Item purchased: ", result.toString());
		}
		billingHelper.consumeAsync(purchase, null);
	}

	@Override
	protected void onDestroy() {
		disposeBillingHelper();
		super.onDestroy();
	}

	private void disposeBillingHelper() {
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;
	}

	    protected abstract void dealWithIabSetupFailure();

	    protected abstract void dealWithIabSetupSuccess();
}
