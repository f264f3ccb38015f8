package com.rallarix.alert.billing;

import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

/**
 * An item bought through the in-app billing service.
 */
public class Purchase {

	String mOrderId;
	String mSku;
	String mToken;

	Purchase(Bundle purchaseData) {
		mOrderId = purchaseData.getString(InAppBillingService.ORDER_ID);
		mSku = purchaseData.getString(InAppBillingService.PRODUCT_ID);
		mToken = purchaseData.getString(InAppBillingService.PURCHASE_TOKEN);
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	/** The token the service knows this purchase by; consuming it needs the token. */
	public String getToken() {
		return mToken;
	}
}
