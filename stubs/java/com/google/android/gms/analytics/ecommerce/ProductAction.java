// Stand-in for Google Analytics' ecommerce product action, whose classes no registry serves here.
package com.google.android.gms.analytics.ecommerce;

/**
 * Setters store transaction id and revenue for toString and return this.
 */
public class ProductAction {
    private final String action;
    private String transactionId;
    private double transactionRevenue;

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        this.transactionRevenue = revenue;
        return this;
    }

    @Override
    public String toString() {
        return action + " transaction=" + transactionId + " revenue=" + transactionRevenue;
    }
}
