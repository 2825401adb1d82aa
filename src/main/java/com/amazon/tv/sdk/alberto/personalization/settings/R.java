package com.amazon.tv.sdk.alberto.personalization.settings;

@SuppressWarnings("unused")
public final class R {
    private R() {// Not instantiable
    }
}
