// Stand-in for the Fire TV device's native Alberto settings service, in memory: feature states
// (unset: ASK_LATER), app states, the allowlist with tags, availability, sync-setting visibility,
// UI options and a count of syncs.
package com.amazon.tv.developer.dataservice.device;

import android.util.Log;

import com.amazon.tv.sdk.alberto.personalization.settings.ContentPersonalizationSettings.FeatureSettingState;
import com.amazon.tv.sdk.alberto.personalization.settings.IAlbertoSettingsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public class AlbertoSettingsService extends IAlbertoSettingsService.Stub {
    private static final String TAG = "AlbertoSettingsService";

    private final Map<String, Integer> features = new LinkedHashMap<>();
    private final Map<String, Boolean> apps = new LinkedHashMap<>();
    private final Map<String, Set<String>> allowlist = new LinkedHashMap<>();
    public volatile boolean featureAvailable;
    public volatile boolean syncSettingVisible;
    public volatile int uiOptions;
    public final AtomicInteger syncs = new AtomicInteger();

    /** The device's side: allowlists a provider with its tags. */
    public synchronized void allow(String packageName, String... tags) {
        allowlist.put(packageName, new TreeSet<>(Arrays.asList(tags)));
    }

    synchronized void clear() {
        features.clear();
        apps.clear();
        allowlist.clear();
        featureAvailable = false;
        syncSettingVisible = false;
        uiOptions = 0;
        syncs.set(0);
    }

    @Override
    public synchronized List<String> getAllowlistedProviders() {
        return new ArrayList<>(allowlist.keySet());
    }

    @Override
    public synchronized List<String> getAllowlistedProvidersWithTag(String tag) {
        List<String> providers = new ArrayList<>();
        allowlist.forEach((provider, tags) -> {
            if (tags.contains(tag)) {
                providers.add(provider);
            }
        });
        return providers;
    }

    @Override
    public void sync() {
        Log.i(TAG, "Sync " + syncs.incrementAndGet());
    }

    @Override
    public synchronized void setStateForAllApps(int state, long expirationTime) {
        for (String provider : allowlist.keySet()) {
            apps.put(provider, state == 1);
        }
    }

    @Override
    public synchronized void setStateForApp(String changedItem, int state, long expirationTime) {
        apps.put(changedItem, state == 1);
    }

    @Override
    public synchronized void setStateForFeature(String changedItem, int state, long expirationTime) {
        Log.i(TAG, changedItem + " = " + state);
        features.put(changedItem, state);
    }

    @Override
    public synchronized int getState(String changedItem) {
        return features.getOrDefault(changedItem, FeatureSettingState.ASK_LATER.getValue());
    }

    @Override
    public synchronized boolean getStateForApp(String packageName) {
        return apps.getOrDefault(packageName, false);
    }

    @Override
    public int getNonDefaultUIOptions() {
        return uiOptions;
    }

    @Override
    public boolean isFeatureAvailable() {
        return featureAvailable;
    }

    @Override
    public boolean isSyncRecentContentSettingVisible() {
        return syncSettingVisible;
    }

    // Profiles are not part of this device.
    @Override
    public void setStateForProfile() {
    }

    @Override
    public void setStateForAllProfiles() {
    }

    @Override
    public void setStateForAppAndProfile() {
    }

    @Override
    public boolean getStateForProfile() {
        return false;
    }

    @Override
    public boolean getStateForAppAndProfile() {
        return false;
    }
}
