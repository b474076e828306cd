// Stand-in for Volley (not served as a jar): decides the timeout of each attempt and whether to retry.
package com.android.volley;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next attempt, or throws when the request must fail with this error. */
    void retry(VolleyError error) throws VolleyError;
}
