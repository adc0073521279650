/*
 * Callback for a click on an in-app purchase item, passing its SKU and its inventory product.
 */
package com.renraro.wally.ui.adapter.interfaces;

import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Sku;

public interface InAppListener {
    void OnItemClicked(Sku sku, Inventory.Product product);
}
