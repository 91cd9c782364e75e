/*
 * Each category pairs a string resource for the screen title with the ordered subcategories shown
 * as its tabs. That order is the page order RadarIntents builds and the index space
 * TabsPresenterImpl uses for the selected tab.
 */
package app.tabs;

import androidx.annotation.StringRes;

import com.dorriren.preggie.R;

import java.util.Arrays;
import java.util.List;

/**
 * Categories of tabs inside the {@link RadarIntents}.
 */
public enum RadarCategory {
    MOMS(R.string.title_moms, Arrays.asList(RadarSubcategory.MOMS_AROUND, RadarSubcategory.MOMS_TOP)),
    EXTENSIONS(2131953607, Arrays.asList(RadarSubcategory.APPS_ALL, RadarSubcategory.APPS_MY)),
    CHANNELS(2131953602, Arrays.asList(RadarSubcategory.CHANNELS_ALL, RadarSubcategory.CHANNELS_MY));

    /**
     * Fixed-size list from Arrays.asList, returned as-is by getTabs, so every caller shares this
     * one instance.
     */
    private final List<RadarSubcategory> tabs;
    @StringRes
    private final int resourceId;

    RadarCategory(@StringRes int resourceId, List<RadarSubcategory> tabs) {
        this.resourceId = resourceId;
        this.tabs = tabs;
    }

    public List<RadarSubcategory> getTabs() {
        return tabs;
    }

    @StringRes
    public int getResourceId() {
        return resourceId;
    }
}
