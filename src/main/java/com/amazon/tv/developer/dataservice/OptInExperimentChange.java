/*
 * Immutable holder for the resource IDs and version number that one opt-in screen experiment uses.
 * The constructor sets the values once, and they are only read afterwards.
 */
package com.amazon.tv.developer.dataservice;

/**
 * Resources and version used by an opt in screen experiment.
 */
public class OptInExperimentChange {

    private final int version;

    /**
     * Boxed Integer, so the headline and illustration IDs may be null, while the layout ID and
     * version are primitives and always present.
     */
    private final Integer headlineTextResourceId;

    private final Integer illustrationImageResourceId;

    private final int layoutResourceId;

    public OptInExperimentChange(Integer headlineTextResourceId, Integer illustrationImageResourceId,
                                 int layoutResourceId, int version) {
        this.headlineTextResourceId = headlineTextResourceId;
        this.illustrationImageResourceId = illustrationImageResourceId;
        this.layoutResourceId = layoutResourceId;
        this.version = version;
    }

    public Integer getHeadlineTextResourceId() {
        return headlineTextResourceId;
    }

    public Integer getIllustrationImageResourceId() {
        return illustrationImageResourceId;
    }

    public int getLayoutResourceId() {
        return layoutResourceId;
    }

    public int getVersion() {
        return version;
    }
}
