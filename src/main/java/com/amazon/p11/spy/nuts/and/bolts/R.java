package com.amazon.p11.spy.nuts.and.bolts;

public final class R {
    private R() {
    };
}
