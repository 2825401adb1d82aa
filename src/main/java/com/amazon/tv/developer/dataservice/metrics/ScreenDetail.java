package com.amazon.tv.developer.dataservice.metrics;

/**
 * Contains version specific screen details, Keep up to date.
 */
public enum ScreenDetail {

    /**
     * Both V1 entries share text version 1 and differ only in the options string sent as
     * opt_in_opts.
     */
    INITIALIZING(0, "initializing"),
    V1_YES_LATER(1, "yes_later"),
    V1_YES_NO_LATER(1, "yes_no_later");

    private int textVersion;
    private String optInOptions;

    ScreenDetail(int textVersion, String optInOptions) {
        this.textVersion = textVersion;
        this.optInOptions = optInOptions;
    }

    /**
     * @return Text version of shown experiment screen
     */
    public int getTextVersion() {
        return textVersion;
    }

    /**
     * @return Optin options shown on screen
     */
    public String getOptInOptions() {
        return optInOptions;
    }

    /**
     * Changes the shared enum constant, so every later event using this constant reports the new
     * version for the rest of the process.
     */
    public void setTextVersion(int textVersion) {
        this.textVersion = textVersion;
    }
}
