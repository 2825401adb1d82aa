/*
 * Collects the array's entries into a HashSet of strings, dropping duplicates and any entry for
 * which optString gives null; a null array yields an empty set.
 */
package com.amazon.p11.spy.nuts.and.bolts;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class JsonArrayToStringSet {

    public static Set<String> toStringSet(JSONArray jsonArray) {
        Set<String> set = new HashSet<>();
        if (jsonArray == null) {
            return set;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            String s = jsonArray.optString(i, null);
            if (s != null) {
                set.add(s);
            }
        }
        return set;
    }

    private JsonArrayToStringSet() {

    }
}
