// Stands in for AppLovin MAX's error: a code and message.
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError{" + code + ", " + message + '}';
    }
}
