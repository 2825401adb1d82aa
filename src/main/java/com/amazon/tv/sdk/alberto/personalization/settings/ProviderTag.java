/*
 * Names provider tags; toString returns the wire string, for example "CONSENT_SHARING_ENABLED",
 * suitable for getAllowlistedProvidersWithTag.
 */
package com.amazon.tv.sdk.alberto.personalization.settings;

public enum ProviderTag {
    /**
     * Tag for providers with consent sharing enabled.
     */
    CONSENT_SHARING_ENABLED("CONSENT_SHARING_ENABLED");

    private final String tag;

    ProviderTag(final String tag){
        this.tag = tag;
    }

    @Override
    public String toString(){
        return this.tag;
    }
}
