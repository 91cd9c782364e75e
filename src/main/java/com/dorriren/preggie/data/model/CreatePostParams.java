/*
 * Options for creating a post, parcelable through Parceler, with the target tab held as an enum
 * that converts to and from a fixed int code.
 */
package com.dorriren.preggie.data.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcel;

@Parcel
public class CreatePostParams implements Serializable {

    public SelectedTab selectedTab = SelectedTab.TAB_FEED;
    public boolean privateFollowers = false;
    public boolean disableComments = false;
    public boolean hideComments = false;
    public String selectedGroupId;

    public int getSelectedTabValue() {
        // A null tab falls back to TAB_FEED, so the result is always 0, 1 or 2 and the call never
        // throws.
        SelectedTab tab = selectedTab == null ? SelectedTab.TAB_FEED : selectedTab;
        return SelectedTab.toValue(tab);
    }

    public enum SelectedTab {
        TAB_FEED(0),
        TAB_CHANNEL(1),
        TAB_PRIVATE(2);

        private final int value;

        SelectedTab(int value) {
            this.value = value;
        }

        static int toValue(SelectedTab selectedTab) {
            return selectedTab.value;
        }

        /**
         * Reverse lookup through BY_LABEL; an unknown code such as 5 gives null.
         */
        @Nullable
        public static SelectedTab from(int value) {
            return BY_LABEL.get(value);
        }

        /**
         * Filled once by the static block below, mapping each code to its constant, e.g. 1 to
         * TAB_CHANNEL.
         */
        public static final Map<Integer, SelectedTab> BY_LABEL = new HashMap<>();

        static {
            for (SelectedTab e : values()) {
                BY_LABEL.put(e.value, e);
            }
        }

        public int getValue() {
            return value;
        }
    }
}
