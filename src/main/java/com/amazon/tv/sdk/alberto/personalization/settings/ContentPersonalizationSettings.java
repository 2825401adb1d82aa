package com.amazon.tv.sdk.alberto.personalization.settings;

import android.os.RemoteException;

import com.amazon.p11.spy.logging.Logg;
import com.amazon.tv.sdk.alberto.personalization.settings.utils.LogUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Controller for interaction with the Alberto service's settings. */
public class ContentPersonalizationSettings {

  /** Log tag. */
  private static final String TAG = "ContentPersonalizationSettings";

  /** Enum to represent the various settings keys that is stored in Alberto. */
  public enum Setting {
    /**
     * These strings are the keys stored by the service. Changing one changes which stored setting
     * is read or written.
     */
    CONTENT_PERSONALIZATION_FEATURE("content_personalization"),
    SYNC_ACROSS_DEVICE("cross_device_sync");
    private final String value;

    Setting(final String value) {
      this.value = value;
    }

    public String getValue() {
      return this.value;
    }
  }

  /** Enum to represent the state that a feature account setting can take. */
  public enum FeatureSettingState {
    /**
     * The ints are the values exchanged with the service and decoded by toEnum, so they must stay
     * unique.
     */
    DISABLE(0),
    ENABLE(1),
    ASK_LATER(2);
    private final int value;

    FeatureSettingState(final int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    /**
     * Unknown values return null, which getState turns into ASK_LATER.
     */
    public static FeatureSettingState toEnum(int value) {
      if (value == DISABLE.getValue()) {
        return DISABLE;
      } else if (value == ENABLE.getValue()) {
        return ENABLE;
      } else if (value == ASK_LATER.getValue()) {
        return ASK_LATER;
      }
      return null;
    }
  }

  /** Enum to represent the state that a partner app setting can take. */
  public enum AppSettingState {
    DISABLE(0),
    ENABLE(1);
    private final int value;

    AppSettingState(final int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    /**
     * Values other than 0 and 1 return null. getStateForApp passes only 0 or 1.
     */
    public static AppSettingState toEnum(int value) {
      if (value == DISABLE.getValue()) {
        return DISABLE;
      } else if (value == ENABLE.getValue()) {
        return ENABLE;
      }
      return null;
    }
  }

  /** The service provider that connects to the AlbertoSettingsService. */
  private final AlbertoServiceProvider mAlbertoServiceProvider;

  /**
   * Constructor for a new ContentPersonalizationSettings.
   * @param albertoServiceProvider The service that provides AlbertoSettingsService.
   */
  ContentPersonalizationSettings(AlbertoServiceProvider albertoServiceProvider) {
    this.mAlbertoServiceProvider = albertoServiceProvider;
  }

  /**
   * Singleton instance getter for ContentPersonalizationSettings.
   * @return The instance of the ContentPersonalizationSettings.
   */
  public static ContentPersonalizationSettings getInstance() {
    // This call runs on every getInstance call, not only the first.
    LogUtils.configureLogging();
    return ContentPersonalizationSettings.LoadContentPersonalizationSettings.INSTANCE;
  }

  /** Holder class for ContentPersonalizationSettings. */
  private static class LoadContentPersonalizationSettings {
    /**
     * The holder class is initialized on first access, and class initialization runs once even
     * with concurrent callers.
     */
    static final ContentPersonalizationSettings INSTANCE =
        new ContentPersonalizationSettings(
            AlbertoServiceProvider.getInstance());
  }

  /**
   * Sets the state for content personalization feature in Settings API.
   * @param setting The setting object we are trying to modify.
   * @param value The value we are trying to set for the setting.
   * @return Flag captures whether the setting was successful or not.
   */
  public boolean setState(Setting setting, FeatureSettingState value) {
    final String settingKey = setting.getValue();
    // A null setting or value throws NullPointerException here, before any service call.
    final int settingValue = value.getValue();

    // The time is sent in whole seconds, truncated. For example, 12999 ms becomes 12.
    final long timeInSeconds =
        TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    Logg.d(TAG, "Setting content personalization for %s with value %d", settingKey,
        settingValue);
    return callAlbertoWithSideEffect(
        "SetFeatureState",
        service -> service.setStateForFeature(settingKey, settingValue, timeInSeconds));
  }

  /**
   * Returns the state for the passed content personalization feature in Settings API.
   * @param setting The setting object we are trying to retrieve.
   * @return The state if we successfully retrieve the state, and ASK_LATER in cases of failed
   *     operations.
   */
  public FeatureSettingState getState(Setting setting) {
    final String settingKey = setting.getValue();
    Logg.d(TAG, "Getting feature state requested for content personalization - %s ",
        settingKey);
    final FeatureSettingState settingState =
        FeatureSettingState.toEnum(
            callAlbertoWithResult("GetFeatureState",
                service -> service.getState(settingKey), FeatureSettingState.ASK_LATER.getValue()));
    if (null == settingState) {
      Logg.d(TAG, "invalid state returned for content personalization");
      return FeatureSettingState.ASK_LATER;
    }
    Logg.d(TAG,
      "content personalization state returned from storage " + settingState.toString());
    return settingState;
  }

  /**
   * Sets the per app state for content personalization feature in Settings API.
   * @param packageName The package name of the partner app for which we are trying the set the
   *     state.
   * @param appSettingState The value we are trying to set for the partner app.
   * @return Flag captures whether the setting was successful or not.
   */
  public boolean setStateForApp(String packageName, AppSettingState appSettingState) {
    final int settingValue = appSettingState.getValue();
    final long timeInSeconds =
        TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    Logg.d(TAG, "Setting content personalization state for app %s with value %d",
        packageName,
        settingValue);
    return callAlbertoWithSideEffect(
        "SetAppState", service -> service.setStateForApp(packageName, settingValue, timeInSeconds));
  }

  /**
   * Returns the state for content personalization feature for the passed package value in Settings
   * API.
   * @param packageName The package name of the partner app whose state is requested.
   * @return The state if we successfully retrieve the state, and disable in cases of failed
   *     operations.
   */
  public AppSettingState getStateForApp(String packageName) {
    Logg.d(TAG, "Getting content personalization state for app - %s", packageName);
    final AppSettingState appSettingState =
        AppSettingState.toEnum(
            callAlbertoWithResult("GetAppState",
                service -> service.getStateForApp(packageName), false)
            ? 1
            : 0);
    if (null == appSettingState) {
      Logg.d(TAG, "invalid state returned for content personalization for app");
      return AppSettingState.DISABLE;
    }
    Logg.d(TAG,
            "content personalization state for app returned from storage - "
                    + appSettingState.toString());
    return appSettingState;
  }

  /**
   * Sets the state for content personalization feature in Settings API for all partner apps.
   * @param appSettingState The value we are trying to set for the partner apps.
   * @return Flag captures whether the setting was successful or not.
   */
  public boolean setStateForAllApps(AppSettingState appSettingState) {
    final int settingValue = appSettingState.getValue();
    final long timeInSeconds =
        TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    Logg.d(TAG, "Setting content personalization state for All apps with value %d",
        settingValue);
    return callAlbertoWithSideEffect(
        "SetAllAppsState", service -> service.setStateForAllApps(settingValue, timeInSeconds));
  }

  /**
   * Returns the entire allowlist available in Alberto service.
   * @return The provider strings which is part of the allowlist if the call succeeds, and an
   *     empty list in cases of failure.
   */
  public List<String> getAllowlistedProviders() {
    // On failure this returns the shared immutable empty list, so callers must not modify the
    // result.
    List<String> allowlistedProviders =
        callAlbertoWithResult(
            "GetAllowlistedProviders",
            service -> service.getAllowlistedProviders(),
            Collections.emptyList());
    Logg.d(TAG,
        "list of allowlisted providers returned from storage - " + allowlistedProviders.toString());
    return allowlistedProviders;
  }

  /**
   * Returns the entire allowlist with the provider tag as 'tag'.
   * @return The provider strings which is part of the allowlist for the given tag if the call
   *     succeeds, and an empty list in cases of failure.
   */
  public List<String> getAllowlistedProvidersWithTag(ProviderTag tag) {
    // On failure this also returns the immutable empty list, so callers must not add to it.
    List<String> allowlistedProviders =
        callAlbertoWithResult(
            "GetAllowlistedProvidersWithTag",
            service -> service.getAllowlistedProvidersWithTag(tag.toString()),
            Collections.emptyList());
    Logg.d(TAG, "list of allowlisted providers with tag: " + tag.toString() +
      " returned from storage - " + allowlistedProviders.toString());
    return allowlistedProviders;
  }

  /**
   * Verifies if the call to retrieve the AlbertoSettingsService instance was a success, and returns
   * true if the feature is available and can be used.
   * @return The status of the feature availability if the call succeeds and false in failed cases.
   */
  public boolean isFeatureAvailable() {
    // The fallback is false, so a service outage reads the same as the feature being unavailable.
    final boolean isFeatureAvailable =
        callAlbertoWithResult(
            "IsFeatureAvailable", service -> service.isFeatureAvailable(), false);
    Logg.d(TAG, "Is content personalization feature available on device? "
            + isFeatureAvailable);
    return isFeatureAvailable;
  }

  /**
   * Verifies if the call to retrieve the AlbertoSettingsService instance was a success, and returns
   * true if the setting is visible and can be seen in Settings.
   * @return The status of the setting's visibility if the call succeeds and false in failed cases.
   */
  public boolean isSyncRecentContentSettingVisible() {
    final boolean isSyncEnabled =
        callAlbertoWithResult(
            "IsSyncRecentContentSettingVisible",
            service -> service.isSyncRecentContentSettingVisible(),
            false);
    Logg.d(TAG, "Is sync recent content setting visible in Settings? " + isSyncEnabled);
    return isSyncEnabled;
  }

  /** Triggers a sync for a user with Alberto. */
  public void executeSync() {
    // The result is ignored, so a failed sync shows up only in the log.
    callAlbertoWithSideEffect("Sync", service -> service.sync());
  }

  /**
   * Returns if Non Default UI was shown to the user and if the user made a choice from it.
   * @return The options object which holds the relevant user choice info from non default UI.
   */
  public NonDefaultUiOptions getNonDefaultUiOptions() {
    // When the call fails, 0 is passed to NonDefaultUiOptions.
    final int nonDefaultUIOptions =
        callAlbertoWithResult("GetNonDefaultUIOptions", service ->
            service.getNonDefaultUIOptions(), 0);
    return new NonDefaultUiOptions(nonDefaultUIOptions);
  }

  /**
   * Interface to represent a function with a return value, will throw an exception.
   * @param <T> The return type for the function
   */
  @FunctionalInterface
  interface AlbertoSettingsFunction<T> {
    T call(IAlbertoSettingsService albertoSettingsService)
        throws RemoteException, SecurityException;
  }

  /** Interface to represent a function with no return value, will throw an exception. */
  @FunctionalInterface
  interface AlbertoSettingsConsumer {
    void call(IAlbertoSettingsService albertoSettingsService)
        throws RemoteException, SecurityException;
  }

  /**
   * Wrapper for calling AlbertoSettingsService with return values.
   * @param <T> The return type for the Alberto service call.
   * @param operationName The name of the operation.
   * @param action The action to be performed on the service in a generic fashion.
   * @param defaultValue The default value to be used in the cases where calling the service
   *     results in an exception.
   * @return The result of the service call when it succeeds, and uses the default value in error
   *     cases.
   */
  private <T> T callAlbertoWithResult(
      String operationName, AlbertoSettingsFunction<T> action, T defaultValue) {
    // Every call goes through getService, which can block the calling thread up to 4000 ms on the
    // first connection or after the cached binder dies.
    try {
      return action.call(mAlbertoServiceProvider.getService());
    } catch (SecurityException e) {
      Logg.e(TAG, "Security exception encountered while calling %s in Alberto: %s",
        operationName,
        e.getMessage());
    } catch (RemoteException remoteException) {
      Logg.e(TAG, "Remote exception encountered while calling %s in Alberto: %s",
        operationName,
        remoteException.getMessage());
    }
    // This is reached after either caught exception. The default is returned unchanged, so it must
    // be a value the caller can use as a real result.
    return defaultValue;
  }

  /**
   * Wrapper for calling AlbertoSettingsService with no return values.
   * @param operationName The name of the operation.
   * @param action The action to be performed on the service in a generic fashion.
   * @return Flag captures whether the setting was successful or not.
   */
  private boolean callAlbertoWithSideEffect(
      String operationName, AlbertoSettingsConsumer action) {
    // This adapts the consumer to a result that is true only when the call returns without a
    // caught exception, and false otherwise.
    return callAlbertoWithResult(
        operationName,
        service -> {
          action.call(service);
          return true;
        },
        false);
  }
}
