/*
 * Holds a purchase signature and its original JSON text, both set once in the constructor and
 * exposed only through toString, since there are no getters or setters.
 */
package com.google.android.gms.samples.pay.googlePay;

import androidx.annotation.NonNull;

class CocosCBData {

    public CocosCBData(String signature, String originalJson) {
        this.signature = signature;
        OriginalJson = originalJson;
    }

    @NonNull
    @Override
    public String toString() {
        return "CocosCBData{" +
                "signature=" + signature +
                ", OriginalJson='" + OriginalJson + '\'' +
                '}';
    }

    private String signature;
    private String OriginalJson;
}
