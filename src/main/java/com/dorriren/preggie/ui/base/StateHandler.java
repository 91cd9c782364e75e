/*
 * Hooks taking a Bundle at creation and for saving or restoring state.
 */
package com.dorriren.preggie.ui.base;

import android.os.Bundle;

public interface StateHandler {
    void onCreate(Bundle savedInstanceState);

    void handleState(boolean saveState, Bundle outState);
}
