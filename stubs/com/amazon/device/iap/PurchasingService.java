// Stand-in for Amazon's in-app purchasing service: a billing service that answers unpaid. Each request
// is answered to the registered listener on the main looper: every SKU asked for is available, nothing is
// owned and no purchase completes. Only a test's own call to setOwnedForTest marks an item owned.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchasingService {

	// No store charges anything here.
	public static final boolean IS_SANDBOX_MODE = true;

	private static final UserData USER = new UserData("local-user", "US");
	private static final Set<String> owned = new LinkedHashSet<String>();
	private static PurchasingListener listener;

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	/** For tests only: records the SKU as bought, so later purchase updates list it. */
	public static void setOwnedForTest(String sku) {
		owned.add(sku);
	}

	public static RequestId getUserData() {
		final RequestId id = new RequestId();
		post(new Runnable() {
			public void run() {
				listener.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, USER));
			}
		});
		return id;
	}

	public static RequestId getPurchaseUpdates(boolean reset) {
		final RequestId id = new RequestId();
		final List<Receipt> receipts = new ArrayList<Receipt>();
		for (String sku : owned) {
			receipts.add(new Receipt("receipt-" + sku, sku));
		}
		post(new Runnable() {
			public void run() {
				listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id,
						PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, USER, receipts));
			}
		});
		return id;
	}

	public static RequestId getProductData(Set<String> skus) {
		final RequestId id = new RequestId();
		final Map<String, Product> products = new HashMap<String, Product>();
		for (String sku : skus) {
			products.put(sku, new Product(sku, sku, "In-app item " + sku, "$0.99"));
		}
		post(new Runnable() {
			public void run() {
				listener.onProductDataResponse(new ProductDataResponse(id,
						ProductDataResponse.RequestStatus.SUCCESSFUL, products));
			}
		});
		return id;
	}

	public static RequestId purchase(String sku) {
		final RequestId id = new RequestId();
		post(new Runnable() {
			public void run() {
				listener.onPurchaseResponse(new PurchaseResponse(id, PurchaseResponse.RequestStatus.FAILED, USER, null));
			}
		});
		return id;
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
