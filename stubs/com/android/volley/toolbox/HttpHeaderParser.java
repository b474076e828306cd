// Stand-in for Volley (not served as a jar): reads a response's cache headers into a cache entry.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

public class HttpHeaderParser {
    /** Null when the response may not be cached; otherwise an entry that expires after max-age. */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        long maxAgeSeconds = 0;
        String cacheControl = response.headers == null ? null : response.headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String directive : cacheControl.split(",")) {
                directive = directive.trim();
                if (directive.equals("no-cache") || directive.equals("no-store")) {
                    return null;
                }
                if (directive.startsWith("max-age=")) {
                    try {
                        maxAgeSeconds = Long.parseLong(directive.substring(8));
                    } catch (NumberFormatException ignored) {
                        // An unreadable max-age leaves the entry expired at once.
                    }
                }
            }
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.serverDate = now;
        entry.ttl = now + maxAgeSeconds * 1000;
        return entry;
    }
}
