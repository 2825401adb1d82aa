/*
 * Maps each opt-in screen button to the setting state it stores, its logical position and its
 * metric item ID. EventFactory writes the position and item ID into button events.
 */
package com.amazon.tv.developer.dataservice.metrics;

import com.amazon.tv.sdk.alberto.personalization.settings.ContentPersonalizationSettings.FeatureSettingState;

public enum ButtonDetail {
    YES(FeatureSettingState.ENABLE, 0, "cp_opt_in_yes"),
    /**
     * Positions do not follow declaration order: NO is 2 and ASK_ME_LATER is 1, so ordinal()
     * cannot stand in for getPosition().
     */
    NO(FeatureSettingState.DISABLE, 2, "cp_opt_in_no"),
    ASK_ME_LATER(FeatureSettingState.ASK_LATER, 1, "cp_opt_in_ask_me_later");

    private final FeatureSettingState state;
    private final int position;
    private final String metricItemId;


    ButtonDetail(FeatureSettingState state, int position, String metricItemId) {
        this.state = state;
        this.position = position;
        this.metricItemId = metricItemId;
    }

    public FeatureSettingState getState() {
        return state;
    }

    public String getMetricItemId() {
        return metricItemId;
    }

    public int getPosition() {
        return position;
    }
}
