// Stand-in for Crashlytics Answers' purchase event, which no registry serves here: it collects the
// attributes that Answers logs.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each setter stores one value under a fixed key, keeping insertion order, and returns this.
 */
public class PurchaseEvent {
    final Map<String, Object> attributes = new LinkedHashMap<>();

    private PurchaseEvent put(String key, Object value) {
        attributes.put(key, value);
        return this;
    }

    public PurchaseEvent putItemPrice(BigDecimal price) {
        return put("itemPrice", price);
    }

    public PurchaseEvent putCurrency(Currency currency) {
        return put("currency", currency.getCurrencyCode());
    }

    public PurchaseEvent putItemName(String name) {
        return put("itemName", name);
    }

    public PurchaseEvent putItemId(String id) {
        return put("itemId", id);
    }

    public PurchaseEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
