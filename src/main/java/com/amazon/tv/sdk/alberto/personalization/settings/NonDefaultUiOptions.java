package com.amazon.tv.sdk.alberto.personalization.settings;

/**
 * Decodes an int of UI options: flag bits 1 and 6, plus a 4-bit experiment value in bits 2 to 5.
 * The three ranges do not overlap.
 */
public class NonDefaultUiOptions {

    private static final int OPT_IN_EXPERIMENT_BIT_SHIFT = 0x02;
    private static final int OPT_IN_EXPERIMENT_BIT_MASK = 0b1111;

    /**
     * If this option ({@value SHOULD_SHOW_NO_BUTTON}) is set, the "No" button should be shown.
     */
    public static final int SHOULD_SHOW_NO_BUTTON = 0b00000010;
    public static final int SHOULD_SHOW_OPT_IN_SCREEN = 0b01000000;

    /**
     * Opt-in experiment treatment 1 (T1). See: {@link #getEnabledOptInExperimentUiOption()}.
     */
    public static final int OPT_IN_EXPERIMENT_T1 = 0b0001;
    /**
     * Opt-in experiment treatment 2 (T2). See: {@link #getEnabledOptInExperimentUiOption()}.
     */
    public static final int OPT_IN_EXPERIMENT_T2 = 0b0010;
    /**
     * Opt-in experiment treatment 3 (T3). See: {@link #getEnabledOptInExperimentUiOption()}.
     */
    public static final int OPT_IN_EXPERIMENT_T3 = 0b0011;

    private final int options;

    public NonDefaultUiOptions(int options) {
        this.options = options;
    }

    public boolean shouldShowNoButton() {
        return (options & SHOULD_SHOW_NO_BUTTON) == SHOULD_SHOW_NO_BUTTON;
    }

    public boolean shouldShowOptInScreen() {
        return (options & SHOULD_SHOW_OPT_IN_SCREEN) == SHOULD_SHOW_OPT_IN_SCREEN;
    }

    /**
     * Returns the opt-in experiment UI option stored in bits 2 to 5 of the options.
     *
     * @return The 4-bit experiment value, e.g. {@value OPT_IN_EXPERIMENT_T1}, {@value OPT_IN_EXPERIMENT_T2} or {@value OPT_IN_EXPERIMENT_T3}.
     */
    public int getEnabledOptInExperimentUiOption() {
        // Example: options 0b0100_0110 gives (70 >> 2) & 0b1111 = 17 & 15 = 1, which is T1. The No
        // button and opt-in screen flags are also set. The mask drops sign-extended bits, so the
        // result is always 0 to 15.
        return (options >> OPT_IN_EXPERIMENT_BIT_SHIFT) & OPT_IN_EXPERIMENT_BIT_MASK;
    }
}
