package com.amazon.p11.spy.nuts.and.bolts;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities to help with Exception handling.
 */
public final class Exceptions {

    /**
     * Upper bound on the number of causes collected, so a circular cause chain cannot grow the
     * list without limit.
     */
    private static final int MAX_CAUSES = 200;

    /**
     * The list starts with ex itself, then each getCause() in turn. For example, A caused by B
     * gives [A, B]. Null input gives an empty list, and there are never more than MAX_CAUSES
     * entries.
     */
    public static List<Throwable> getCauses(Exception ex) {
        List<Throwable> causes = new ArrayList<>();

        if (ex == null) {
            return causes;
        }

        causes.add(ex);
        Throwable cause = ex.getCause();
        int bound = 1;

        while (cause != null && bound < MAX_CAUSES) {
            causes.add(cause);
            cause = cause.getCause();
            bound++;
        }

        return causes;
    }

    private Exceptions() {

    }
}
