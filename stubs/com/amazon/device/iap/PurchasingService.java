// Stand-in for Amazon's in-app purchasing service: a billing service that answers unpaid. Each request
// is answered to the registered listener on the main looper: every SKU asked for is available, nothing is
// owned and no purchase completes.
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
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PurchasingService {

	// No store charges anything here.
	public static final boolean IS_SANDBOX_MODE = true;

	private static PurchasingListener listener;

	/**
	 * The context argument is ignored here and only the listener is kept, whereas Amazon's service
	 * takes the context to reach the store.
	 */
	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static RequestId getUserData() {
		post(new Runnable() {
			public void run() {
				// This answer has only a SUCCESSFUL status and no user id or marketplace, which
				// Amazon's reply carries.
				listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL));
			}
		});
		return new RequestId();
	}

	public static RequestId getPurchaseUpdates(boolean reset) {
		post(new Runnable() {
			public void run() {
				listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
						PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<Receipt>()));
			}
		});
		return new RequestId();
	}

	public static RequestId getProductData(Set<String> skus) {
		final Map<String, Product> products = new HashMap<String, Product>();
		for (String sku : skus) {
			products.put(sku, new Product());
		}
		post(new Runnable() {
			public void run() {
				listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products));
			}
		});
		return new RequestId();
	}

	public static RequestId purchase(String sku) {
		post(new Runnable() {
			public void run() {
				listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null));
			}
		});
		return new RequestId();
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
