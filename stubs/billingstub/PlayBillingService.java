/* Stand-in for Google Play's in-app billing service (not on this machine), which Checkout binds to
 * with the intent action com.android.vending.billing.InAppBillingService.BIND in the package
 * com.android.vending. It answers unpaid: it knows the tip products the app asks for ("coffee",
 * "doughnut", "lunch", type "inapp"), owns nothing and cannot take a payment, so every purchase is
 * turned down. Only a test's own recordPurchase call makes it report an owned purchase, which
 * consumePurchase then removes. It signs nothing: a recorded purchase carries the signature the
 * test gives, and the app's own purchase check decides whether to trust it. */
package billingstub;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PlayBillingService extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    // Play's response codes (billing API v3).
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private static final String INAPP = "inapp";

    /** Product details as Play's getSkuDetails sends them, by SKU. */
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** Owned purchases in the order they were recorded. */
    private final List<Owned> owned = new ArrayList<>();

    public PlayBillingService() {
        product("coffee", "Coffee", "Buy the team a coffee", 990000L);
        product("doughnut", "Doughnut", "Buy the team a doughnut", 1990000L);
        product("lunch", "Lunch", "Buy the team lunch", 4990000L);
    }

    private void product(String sku, String title, String description, long micros) {
        try {
            products.put(sku, new JSONObject()
                    .put("productId", sku)
                    .put("type", INAPP)
                    .put("price", String.format(Locale.US, "$%.2f", micros / 1000000.0))
                    .put("price_amount_micros", micros)
                    .put("price_currency_code", "USD")
                    .put("title", title)
                    .put("description", description));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Test hook: records that packageName owns sku, as if it had been paid for, with the given
     * signature. Returns the purchase token.
     */
    public synchronized String recordPurchase(String packageName, String sku, String signature) {
        if (!products.containsKey(sku)) {
            throw new IllegalArgumentException("Unknown SKU: " + sku);
        }
        String token = UUID.randomUUID().toString();
        try {
            String data = new JSONObject()
                    .put("orderId", "GPA.stand-in." + token)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", "")
                    .put("purchaseToken", token)
                    .toString();
            owned.add(new Owned(packageName, sku, token, data, signature));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return token;
    }

    /** Only one-time products (API 3 and up) are sold here; there are no subscriptions. */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Google Play also reports the "subs" type as supported; in this stub any type other than
        // "inapp" gets BILLING_UNAVAILABLE.
        return apiVersion >= 3 && INAPP.equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    /** Details of the asked SKUs that exist with this type; unknown ones are left out, as Play does. */
    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        if (isBillingSupported(apiVersion, packageName, type) != OK) {
            answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = products.get(sku);
            if (product != null && type.equals(product.optString("type"))) {
                details.add(product.toString());
            }
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /**
     * No payment can be taken here, so no buy intent is ever given: an owned SKU answers
     * ITEM_ALREADY_OWNED, any other ITEM_UNAVAILABLE.
     */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle answer = new Bundle();
        // Google Play answers an unowned product with RESPONSE_CODE 0 and a BUY_INTENT pending
        // intent; this stub never puts a BUY_INTENT in the bundle, so no purchase flow can start.
        answer.putInt("RESPONSE_CODE", find(packageName, sku) != null ? ITEM_ALREADY_OWNED : ITEM_UNAVAILABLE);
        return answer;
    }

    /** The purchases recorded for packageName, all in one page. */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        Bundle answer = new Bundle();
        if (isBillingSupported(apiVersion, packageName, type) != OK) {
            answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return answer;
        }
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> datas = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is ever set, unlike Google
        // Play, which splits long purchase lists across calls.
        for (Owned purchase : owned) {
            if (purchase.packageName.equals(packageName)) {
                skus.add(purchase.sku);
                datas.add(purchase.data);
                signatures.add(purchase.signature);
            }
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", datas);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    /** Removes the owned purchase with this token, so its SKU can be bought again. */
    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<Owned> it = owned.iterator(); it.hasNext(); ) {
            Owned purchase = it.next();
            if (purchase.packageName.equals(packageName) && purchase.token.equals(purchaseToken)) {
                it.remove();
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    /** A placeholder of this AIDL version that Checkout never calls; nothing is supported by it. */
    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return BILLING_UNAVAILABLE;
    }

    /** Replacing SKUs is for subscriptions, which are not sold here. */
    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
                                            String newSku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return answer;
    }

    private Owned find(String packageName, String sku) {
        for (Owned purchase : owned) {
            if (purchase.packageName.equals(packageName) && purchase.sku.equals(sku)) {
                return purchase;
            }
        }
        return null;
    }

    private static final class Owned {
        final String packageName;
        final String sku;
        final String token;
        final String data;
        final String signature;

        Owned(String packageName, String sku, String token, String data, String signature) {
            this.packageName = packageName;
            this.sku = sku;
            this.token = token;
            this.data = data;
            this.signature = signature;
        }
    }
}
