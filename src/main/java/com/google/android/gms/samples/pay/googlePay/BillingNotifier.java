/*
 * Static helpers that hand product details, consume results and purchase updates to a given
 * GoogleBillingListener, passing each argument straight through without checks or copying; a null
 * listener throws NullPointerException.
 */
package com.google.android.gms.samples.pay.googlePay;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public abstract class BillingNotifier {
	public static void notifyProductDetails(GoogleBillingListener listener, List productDetails){
		listener.onProductDetailsSus(productDetails);
	}

	public static void notifyConsumed(GoogleBillingListener listener, String purKey){
		listener.onConsumeSus(purKey);
	}

	public static void   notifyPurchasesUpdated(
			GoogleBillingListener listener, BillingResult billingResult , List purchases)
	{
		listener.onPurchasesUpdated(billingResult, purchases);
	}
}
