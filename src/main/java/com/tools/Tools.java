package com.tools;

import java.util.List;

public class Tools {

    /**
     * True for a non-null, non-empty list.
     */
    public static boolean isListValid(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
