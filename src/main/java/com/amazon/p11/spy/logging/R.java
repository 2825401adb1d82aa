package com.amazon.p11.spy.logging;

public final class R {
    // private constructor - this class will never be instantiated
    private R(){}
}
