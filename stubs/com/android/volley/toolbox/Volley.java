// Stand-in for Volley (not served as a jar): creates a request queue with a cache kept in memory.
package com.android.volley.toolbox;

import android.content.Context;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Volley {
    /** The queue is created stopped; {@link RequestQueue#start()} starts it. */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(new MemoryCache());
    }

    private static class MemoryCache implements Cache {
        private final Map<String, Entry> entries = new ConcurrentHashMap<>();

        @Override
        public Entry get(String key) {
            return entries.get(key);
        }

        @Override
        public void put(String key, Entry entry) {
            entries.put(key, entry);
        }

        @Override
        public void remove(String key) {
            entries.remove(key);
        }
    }
}
