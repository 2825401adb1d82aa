package com.amazon.neo.service.api;

public final class R {
    // private constructor - this class will never be instantiated
    private R(){}
}
