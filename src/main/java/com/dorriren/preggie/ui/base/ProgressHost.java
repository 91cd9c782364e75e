package com.dorriren.preggie.ui.base;

/**
 * An interface for hosts that can display progress.
 */
public interface ProgressHost {
    /**
     * Show a loader UI
     */
    void showProgress();

    /**
     * Hide loader UI
     */
    void hideProgress();

    /**
     * Number of counts of progress bar.
     */
    int getProgressCount();
}
