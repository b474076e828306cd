// Stand-in for Volley (not served as a jar): a request the queue sends, parses and delivers.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {
    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private boolean shouldRetryConnectionErrors;
    private boolean shouldRetryServerErrors;

    /** @param method GET 0, POST 1, PUT 2, DELETE 3 */
    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public Request<?> setShouldRetryConnectionErrors(boolean shouldRetryConnectionErrors) {
        this.shouldRetryConnectionErrors = shouldRetryConnectionErrors;
        return this;
    }

    public boolean shouldRetryConnectionErrors() {
        return shouldRetryConnectionErrors;
    }

    public Request<?> setShouldRetryServerErrors(boolean shouldRetryServerErrors) {
        this.shouldRetryServerErrors = shouldRetryServerErrors;
        return this;
    }

    public boolean shouldRetryServerErrors() {
        return shouldRetryServerErrors;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
