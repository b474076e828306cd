// Stands in for the Facebook SDK's app events logger: no Facebook server here, so each event is logged under tag "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        StringBuilder params = new StringBuilder();
        for (String key : parameters.keySet()) {
            params.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i("AppEventsLogger", packageName + " logPurchase " + purchaseAmount + " " + currency + params);
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", packageName + " logEvent " + eventName);
    }
}
