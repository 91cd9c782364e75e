package com.dorriren.preggie.ui.base;

import androidx.fragment.app.FragmentManager;

/**
 * A component that belongs to a host FragmentManager and can be identified by a custom tag.
 */
public interface ServiceComponent {
    /**
     * Returns the fragment manager for the host.
     */
    FragmentManager getFragmentManager();

    /**
     * Provide Custom tag to identify this component
     * by tag
     */
    void setCustomTag(String tag);

    String getCustomTag();
}
