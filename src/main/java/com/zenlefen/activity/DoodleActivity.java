/*
 * Runs the game as an Android activity and hooks in-app billing, the Platform helper and Flurry
 * session tracking into its lifecycle callbacks. The constructor builds a Store over six goods
 * taken from a static table. Each BirdGoods keeps its index into GOOD_ID and, on a successful
 * purchase, adds that tier's gems to Setting and saves them at once. onCreate loads saved settings
 * first and then, unless the player is ad-free, posts two messages to the platform handler.
 * Billing results reach the store before the base class sees them.
 */
package com.zenlefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.flurry.android.FlurryAgent;

public class DoodleActivity extends BaseRealTimeGameActivity {

	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	private Store store;
	public final Handler billHandler;
	private static final String[] GOOD_ID = {
		"gems_1.99",
		"gems_4.99",
		"gems_9.99",
		"gems_19.99",
		"gems_49.99",
		"gems_99.99",
	};
	/**
	 * Index i here matches GOOD_ID[i] and the case i in onPurchaseSuccess, so all three tables
	 * must keep six entries in the same order.
	 */
	static BirdGoods[] goods = new BirdGoods[6];
	static {
		for (int i=0; i<6; i++) {
			goods[i] = new BirdGoods(i);
		}
	}
	
	String base64EncodedPublicKey = "YOUR_BILLING_PUBLIC_KEY";
	
	public DoodleActivity() {
		super();
		// The Store is built in the constructor, before onCreate. billHandler is final, so it can
		// only be assigned here.
		store = new Store(base64EncodedPublicKey, goods);
		billHandler = store.getBillingHandler();
	}
	
	public static class BirdGoods extends Goods {
		private int order;
		/**
		 * order is set only after this(...) returns. The String constructor on its own leaves
		 * order at 0, which credits the first tier.
		 */
		public BirdGoods(int order) {
			this(GOOD_ID[order]);
			this.order = order;
		}
		
		public BirdGoods(String good_id) {
			super(good_id);
		}
		
		@Override
		public void onPurchaseSuccess() {
			// For example, order 2 adds 70 gems. An order outside 0..5 adds nothing, but the gem
			// count is still written.
			switch (order) {
			case 0:
				Setting.set_gem(Setting.gem+10);
				break;
			case 1:
				Setting.set_gem(Setting.gem+30);
				break;
			case 2:
				Setting.set_gem(Setting.gem+70);
				break;
			case 3:
				Setting.set_gem(Setting.gem+150);
				break;
			case 4:
				Setting.set_gem(Setting.gem+400);
				break;
			case 5:
				Setting.set_gem(Setting.gem+850);
				break;
			}
			Setting.writeGem(Gdx.app);
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Platform.onCreate(this);
		store.onCreate(this);
		// Must run before the ad-free check below, so that the check sees the saved value rather
		// than the field default.
		Setting.readSharedPreference(this);
		if (!Setting.is_ad_free) {
			Platform.getHandler().sendEmptyMessageDelayed(0, 500);
			Platform.getHandler().sendEmptyMessage(4);
		}
	}
	

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FLURRY_ID);
	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);

		Platform.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Platform.onDestroy();

		store.onDestroy();
	}

	@Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The store returns true when the result belonged to it; only other results fall through
		// to the base class.
		if (!store.onActivityResult(requestCode, resultCode, data)) {			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	
}
