/*
 * Carries a dialog to show together with the prefix placed before the showing screen's tag; the
 * class only holds these two values.
 */
package com.dorriren.preggie.ui.base;

/**
 * A dialog a presenter asks its screen to show; the tag prefix goes in front of the screen's tag.
 */
public class DialogEvent {

    private final FragmentTagHost dialog;
    private final String tagPrefix;

    public DialogEvent(FragmentTagHost dialog, String tagPrefix) {
        this.dialog = dialog;
        this.tagPrefix = tagPrefix;
    }

    public FragmentTagHost getDialog() {
        return dialog;
    }

    public String getTagPrefix() {
        return tagPrefix;
    }
}
