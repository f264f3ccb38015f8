/*
 * Checks that in-app billing can be set up. The base onCreate starts setup, and this class's
 * callback then opens SubscriptionActivity and finishes on success, or shows a long error toast on
 * failure.
 */
package com.rallarix.alert.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.R;
import com.rallarix.alert.ui.SubscriptionActivity;

/**
 * Class used to test that in-app billing is available.
 */
public class StartUpActivity extends PurchaseActivity implements IabHelper.OnIabSetupFinishedListener {
	private boolean DEVELOPER_MODE = CodeOneConstants.DEVELOPER_MODE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
			if (DEVELOPER_MODE) {
				Log.d("In-app Billing set up", result.getMessage());
			}
			dealWithIabSetupSuccess();
		} else {
			if (DEVELOPER_MODE) {
				Log.d("Problem In-app Billing:", result.getMessage());
			}
			dealWithIabSetupFailure();
		}
	}

	@Override
	public void dealWithIabSetupSuccess() {
		Intent subscriptionIntent = new Intent(this, SubscriptionActivity.class);
		startActivity(subscriptionIntent);
		finish();
	}

	@Override
	public void dealWithIabSetupFailure() {
		// Only a toast is shown: this activity is not finished here and no purchase is started.
		popBurntToast(getString(R.string.error_in_app_billing_not_available));
	}

}
