package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service, the host program an app's billing helper
 * talks to. It keeps the items bought in memory, per app package. It answers unpaid: nothing is
 * owned, and a purchase request does not go through, as when the buyer pays nothing. Only tests
 * may set it to paid.
 */
public class InAppBillingService {

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String PACKAGE_NAME = "packageName";
	public static final String ORDER_ID = "orderId";
	public static final String PRODUCT_ID = "productId";
	public static final String PURCHASE_TOKEN = "purchaseToken";

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private static boolean paid;
	private static int orderCount;
	private static final List<Bundle> owned = new ArrayList<Bundle>();

	/** Whether purchase requests are paid from now on. Only tests call this; the app never does. */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static int isBillingSupported(String packageName) {
		return RESULT_OK;
	}

	/**
	 * Asks the buyer to pay for sku. Returns what the buy dialog would hand back: RESPONSE_CODE, and
	 * the new purchase under INAPP_PURCHASE_DATA when it went through.
	 */
	public static synchronized Intent buy(String packageName, String sku) {
		Intent result = new Intent();
		if (!paid) {
			result.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
			return result;
		}
		for (Bundle purchase : owned) {
			if (packageName.equals(purchase.getString(PACKAGE_NAME)) && sku.equals(purchase.getString(PRODUCT_ID))) {
				result.putExtra(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
				return result;
			}
		}
		Bundle purchase = new Bundle();
		purchase.putString(PACKAGE_NAME, packageName);
		purchase.putString(ORDER_ID, "order-" + ++orderCount);
		purchase.putString(PRODUCT_ID, sku);
		purchase.putString(PURCHASE_TOKEN, UUID.randomUUID().toString());
		owned.add(purchase);
		result.putExtra(RESPONSE_CODE, RESULT_OK);
		result.putExtra(INAPP_PURCHASE_DATA, new Bundle(purchase));
		return result;
	}

	/** The purchases that packageName owns. */
	public static synchronized List<Bundle> getPurchases(String packageName) {
		List<Bundle> purchases = new ArrayList<Bundle>();
		for (Bundle purchase : owned) {
			if (packageName.equals(purchase.getString(PACKAGE_NAME))) {
				purchases.add(new Bundle(purchase));
			}
		}
		return purchases;
	}

	/** Uses up an owned purchase, so that its item can be bought again. */
	public static synchronized int consumePurchase(String packageName, String purchaseToken) {
		for (Iterator<Bundle> it = owned.iterator(); it.hasNext(); ) {
			Bundle purchase = it.next();
			if (packageName.equals(purchase.getString(PACKAGE_NAME)) && purchase.getString(PURCHASE_TOKEN).equals(purchaseToken)) {
				it.remove();
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}
}
