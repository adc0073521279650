/*
 * Offers tips as in-app purchases through the Checkout billing library. The activity starts
 * checkout and loads an inventory of three SKUs into TipsAdapter. Clicking a SKU, reported through
 * InAppListener, either consumes a purchase already owned or starts the purchase flow, whose
 * outcome returns through onSuccess or onError. A consume reloads the inventory whatever its
 * result, and errors appear as an empty-state message for three seconds. Checkout is started in
 * onCreate, fed every activity result, and stopped in onDestroy.
 */
package com.renraro.wally.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import butterknife.BindView;

import com.renraro.wally.R;
import com.renraro.wally.application.BaseApplication;
import com.renraro.wally.ui.adapter.TipsAdapter;
import com.renraro.wally.ui.adapter.interfaces.InAppListener;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.ResponseCodes;
import org.solovyev.android.checkout.Sku;

public class TipsActivity extends BaseDrawerActivity implements
    RequestListener<Purchase>, Inventory.Callback, InAppListener {
  public static final String TAG = TipsActivity.class.getSimpleName();
  /**
   * Built when the activity is constructed, from the application's shared billing object. start()
   * in onCreate and stop() in onDestroy bound its use.
   */
  private final ActivityCheckout mCheckout = Checkout.forActivity(this, BaseApplication.getInstance().getBilling());
  @BindView(R.id.list_inventory)
  RecyclerView listInventory;
  TipsAdapter tipsAdapter;

  @BindView(R.id.frame_layout_progress)
  ProgressFrameLayout progressFrameLayout;
  private Inventory mInventory;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tips);
    showBack(true);
    getDrawer().setSelection(SUBSCRIPTIONS_ID, false);
    tipsAdapter = new TipsAdapter();
    tipsAdapter.setInAppListener(this);
    listInventory.setItemAnimator(new DefaultItemAnimator());
    listInventory.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    listInventory.setAdapter(tipsAdapter);
    // Checkout is started before the inventory is made from it.
    mCheckout.start();
    reloadInventory();
  }

  private void reloadInventory() {
    progressFrameLayout.showLoading();
    // Each reload makes a new Inventory, so onLoaded receives a fresh load of purchases and SKU
    // details.
    mInventory = mCheckout.makeInventory();
    mInventory.load(Inventory.Request.create()
            .loadAllPurchases()
            .loadSkus("inapp",
                "coffee",
                "doughnut",
                "lunch")
        , this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The purchase flow's result arrives here, and the checkout passes it to the listener given in
    // startPurchaseFlow.
    mCheckout.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    mCheckout.stop();
    super.onDestroy();
  }

  @Override
  public void onSuccess(Purchase result) {
    progressFrameLayout.showContent();
    Toast.makeText(this, "Thank you for support wally team 😍", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onError(int response, Exception e) {
    // A response code not listed below leaves this empty, so the empty state shows no message.
    String responseError = "";
    switch (response) {
      case ResponseCodes.OK:
        responseError = "Success , Thanks for help "+getString(R.string.app_name);
        break;
      case ResponseCodes.USER_CANCELED:
        responseError = " pressed back pressed or canceled ";
        break;
      case 2: // Play billing SERVICE_UNAVAILABLE, named ACCOUNT_ERROR in Checkout 1.0.1
        responseError = " Network connection is down ";
        break;
      case ResponseCodes.BILLING_UNAVAILABLE:
        responseError = " Billing API version is not supported for the type requested ";
        break;
      case ResponseCodes.ITEM_UNAVAILABLE:
        responseError = " Requested product is not available for purchase ";
        break;
      case ResponseCodes.DEVELOPER_ERROR:
        responseError = " Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play ";
        break;
      case ResponseCodes.ERROR:
        responseError = " Fatal error during the API action  ";
        break;
      case ResponseCodes.ITEM_ALREADY_OWNED:
        responseError = " Failure to purchase since item is already owned  ";
        break;
      case ResponseCodes.ITEM_NOT_OWNED:
        responseError = " Failure to consume since item is not owned  ";
        break;
    }

    progressFrameLayout.showEmpty(ContextCompat.getDrawable(this,
        R.drawable.ic_layers), getString(android.R.string.dialog_alert_title)
        , responseError);
    // The Handler posts to the current thread's looper and returns to the product list 3000 ms
    // after the error appears.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        progressFrameLayout.showContent();
      }
    }, 3000);
  }

  @Override
  public void onLoaded(Inventory.Products products) {
    progressFrameLayout.showContent();
    // Each product's SKUs are appended, and setmProduct is called once per product, so the last
    // product in the loop is the last one the adapter receives.
    for (Inventory.Product p : products) {
      tipsAdapter.addAll(p.getSkus());
      tipsAdapter.setmProduct(p);
    }
  }

  @Override
  public void OnItemClicked(Sku sku, Inventory.Product product) {
    progressFrameLayout.showLoading();
    // A SKU already in the PURCHASED state is consumed instead of bought again. getPurchaseInState
    // gives null when there is no such purchase, which leads to the purchase branch.
    final Purchase purchase = product.getPurchaseInState(sku, Purchase.State.PURCHASED);
    if (purchase != null) {
      consume(purchase);
    } else {
      purchase(sku);
    }
  }

  private void purchase(Sku sku) {
    try {
      // This activity is the listener, so the result comes back to onSuccess or onError. A failure
      // to start the flow is only logged.
      mCheckout.startPurchaseFlow(sku, null, this);
    } catch (Exception e) {
      Log.d(TAG, e.toString());
    }
  }

  /**
   * Both outcomes reload the inventory, so the list reflects the consume whether it worked or
   * failed.
   */
  private <T> RequestListener<T> makeRequestListener() {
    return new RequestListener<T>() {
      @Override
      public void onSuccess(T data) {
        reloadInventory();
      }

      @Override
      public void onError(int response, Exception e) {
        reloadInventory();
      }
    };
  }

  private void consume(final Purchase purchase) {
    // whenReady holds the consume until checkout is ready, then supplies the BillingRequests used
    // to send it.
    mCheckout.whenReady(new Checkout.EmptyListener() {
      @Override
      public void onReady(BillingRequests requests) {
        requests.consume(purchase.token, makeRequestListener());
      }
    });
  }
}
