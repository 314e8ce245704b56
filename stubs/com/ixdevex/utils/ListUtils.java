// Stand-in for the maker's collection helper (com.ixdevex.utils.ListUtils).
package com.ixdevex.utils;

import java.util.Collection;

public class ListUtils {

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
