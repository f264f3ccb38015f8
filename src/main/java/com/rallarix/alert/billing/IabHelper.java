package com.rallarix.alert.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

/**
 * Talks to the in-app billing service: set up, buy an item, list the items owned, consume one.
 * Setup, inventory and consume answer their listeners on the main thread after the call returns.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final String mPackageName;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDisposed;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * base64PublicKey is the app's licence key; the service's purchases carry no signature for it
	 * to check.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mPackageName = ctx.getPackageName();
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDisposed) {
					return;
				}
				int response = InAppBillingService.isBillingSupported(mPackageName);
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Billing is not available."));
			}
		});
	}

	/**
	 * Asks the service to buy sku. Its answer is what the buy dialog hands back, so it goes through
	 * handleActivityResult, which tells the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		handleActivityResult(requestCode, Activity.RESULT_OK, InAppBillingService.buy(mPackageName, sku));
	}

	/**
	 * Handles the result of the buy dialog; returns false when the result is not the pending
	 * purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR
				: data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
		Bundle purchaseData = data == null ? null : data.getBundleExtra(InAppBillingService.INAPP_PURCHASE_DATA);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase successful."), new Purchase(purchaseData));
		} else {
			if (response == BILLING_RESPONSE_RESULT_OK) {
				response = BILLING_RESPONSE_RESULT_ERROR;
			}
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
		}
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = new Inventory();
				for (Bundle purchaseData : InAppBillingService.getPurchases(mPackageName)) {
					inventory.addPurchase(new Purchase(purchaseData));
				}
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."),
						inventory);
			}
		});
	}

	/** Consumes the purchase, so its item can be bought again; listener may be null. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int response = InAppBillingService.consumePurchase(mPackageName, purchase.getToken());
				if (listener != null) {
					listener.onConsumeFinished(purchase, new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Consumed " + purchase.getSku() + "." : "Could not consume " + purchase.getSku() + "."));
				}
			}
		});
	}

	/** Stops the helper: a setup still pending answers no one. A consume in flight still completes. */
	public void dispose() {
		mDisposed = true;
		mPurchaseListener = null;
	}
}
