// Stands in for the Adjust SDK's event: its token, revenue and product id.
package com.adjust.sdk;

/**
 * Unlike the Adjust SDK, keeps any token, revenue or currency unchecked.
 */
public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private String productId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "token=" + eventToken + " revenue=" + revenue + " currency=" + currency + " productId=" + productId;
    }
}
