// Stand-in for androidx.work.Data: the key-value input and output of a piece of work.
package androidx.work;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only strings and has no size cap, unlike WorkManager's Data, whose build throws once the
 * serialized data passes 10 KB.
 */
public final class Data {
    public static final Data EMPTY = new Builder().build();

    private final Map<String, String> values;

    Data(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }

    @Nullable
    public String getString(String key) {
        return values.get(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Data && values.equals(((Data) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Data " + values;
    }

    public static final class Builder {
        private final Map<String, String> values = new HashMap<>();

        public Builder putString(String key, @Nullable String value) {
            values.put(key, value);
            return this;
        }

        public Data build() {
            return new Data(values);
        }
    }
}
