// Stand-in for Volley (not served as a jar): the request queue's cache of entries by key.
package com.android.volley;

public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    class Entry {
        public byte[] data;
        /** When the entry was served or stored, in milliseconds. */
        public long serverDate;
        /** When the entry expires, in milliseconds. */
        public long ttl;
    }
}
