/*
 * Copies a set's strings into a new JSON array in the set's iteration order; a null set yields an
 * empty array.
 */
package com.amazon.p11.spy.nuts.and.bolts;

import java.util.Set;

import org.json.JSONArray;

public class StringSetToJsonArray {

    public static JSONArray toJsonArray(Set<String> set) {
        JSONArray array = new JSONArray();
        if (set == null) {
            return array;
        }
        for (String value : set) {
            array.put(value);
        }
        return array;
    }

    private StringSetToJsonArray() {

    }
}
