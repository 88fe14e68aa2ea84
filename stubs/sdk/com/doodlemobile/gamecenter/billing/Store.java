/*
 * Stand-in for the maker's billing SDK (com.doodlemobile.gamecenter.billing.Store), a billing
 * service that can't be had here. A message to the billing handler asks for goods[what]: the
 * stand-in opens the purchase screen for its result. No purchase screen exists on this machine,
 * so nothing is ever paid unless a caller (a test) hands in a paid result (RESULT_OK) itself;
 * every other answer is unpaid and credits nothing.
 */
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Store {
	public static final String ACTION_PURCHASE = "com.doodlemobile.gamecenter.billing.PURCHASE";
	public static final String EXTRA_PRODUCT_ID = "product_id";
	public static final int REQUEST_PURCHASE = 0xB111;

	private final Goods[] goods;
	private final Handler billingHandler;
	private Activity activity;

	public Store(String publicKey, Goods[] goods) {
		this.goods = goods;
		billingHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				purchase(Store.this.goods[msg.what]);
			}
		};
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	public void onDestroy() {
		activity = null;
	}

	private void purchase(Goods item) {
		Log.i("Store", "purchase asked for " + item.getId());
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_PRODUCT_ID, item.getId()),
				REQUEST_PURCHASE);
	}

	/** @return whether the result was the store's own */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PURCHASE) return false;
		String id = data == null ? null : data.getStringExtra(EXTRA_PRODUCT_ID);
		for (Goods item : goods) {
			if (item.getId().equals(id)) {
				if (resultCode == Activity.RESULT_OK) {
					Log.i("Store", "paid: " + id);
					item.onPurchaseSuccess();
				} else {
					Log.i("Store", "unpaid: " + id);
				}
			}
		}
		return true;
	}
}
