// Stands in for AppLovin MAX's ad: a placeholder ad of one ad unit.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "MaxAd{" + adUnitId + '}';
    }
}
