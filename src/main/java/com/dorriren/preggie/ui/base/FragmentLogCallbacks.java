/*
 * Logs fragment lifecycle events: once registered with a FragmentManager, each overridden callback
 * passes its fragment and the callback's name to one private filter, which writes an AppLogger
 * entry. Six events are logged: view created, view destroyed, started, stopped, state saved and
 * destroyed. Any other lifecycle callback keeps the superclass behaviour and is not logged.
 */
package com.dorriren.preggie.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorriren.preggie.data.AppLogger;

public class FragmentLogCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    // Glide's internal request manager fragment is not logged
    private void logCallback(Fragment fragment, String callbackName) {
        // MainTabFragment instances are skipped as well. TextUtils.equals accepts a null tag, so
        // an untagged fragment is still logged.
        if (!(fragment instanceof MainTabFragment) && !TextUtils.equals(fragment.getTag(), "com.bumptech.glide.manager")) {
            // The fragment is the log source and the callback name is the message; the level
            // argument stays fixed for every event.
            AppLogger.logAtLevel(fragment, null, 4, callbackName);
        }
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        logCallback(f, "onFragmentDestroyed");
    }

    @Override
    public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
        logCallback(f, "onFragmentSaveInstanceState");
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
        logCallback(f, "onFragmentStarted");
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
        logCallback(f, "onFragmentStopped");
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
        logCallback(f, "onFragmentViewCreated");
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        logCallback(f, "onFragmentViewDestroyed");
    }
}
