/*
 * Lists the radar filters, each with a title string resource and an optional query value. Only the
 * trimester and age entries carry a query value. fromQueryValue maps a query string back to its
 * filter. RadarIntents passes the selected filter on to the moms tab fragments.
 */
package app.tabs;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dorriren.preggie.R;

/**
 * Filters for the radar lists; some of them are matched by a query value.
 */
public enum RadarFilter {
    MOMS_TOP(2131953641, null),
    MOMS_AROUND_ALL(R.string.title_all_moms, null),
    MOMS_AROUND_FIRST_TRIMESTER(R.string.title_filter_first_trimester, "pregnant_first_trimester"),
    MOMS_AROUND_SECOND_TRIMESTER(R.string.title_filter_second_trimester, "pregnant_second_trimester"),
    MOMS_AROUND_THIRD_TRIMESTER(R.string.title_filter_third_trimester, "pregnant_third_trimester"),
    MOMS_AROUND_0_3_MONTH(R.string.title_filter_0_3_months, "mom_0_3_months"),
    MOMS_AROUND_3_6_MONTH(R.string.title_filter_3_6_months, "mom_3_6_months"),
    MOMS_AROUND_6_12_MONTH(R.string.title_filter_6_12_months, "mom_6_12_months"),
    MOMS_AROUND_1_YEAR(R.string.title_filter_1_year, "mom_1_year"),
    MOMS_AROUND_2_YEAR(R.string.title_filter_2_years, "mom_2_years"),
    MOMS_AROUND_3_YEAR(R.string.title_filter_3_years, "mom_3_years"),
    MOMS_AROUND_4_YEAR(R.string.title_filter_4_years, "mom_4_years"),
    MOMS_AROUND_5_YEAR(R.string.title_filter_5_years, "mom_5_years"),
    MOMS_AROUND_6_YEAR(R.string.title_filter_6_years, "mom_6_years"),

    APPS_MY(2131953602, null),
    APPS_ALL(2131953602, null),

    CHANNELS_MY(2131953607, null),
    CHANNELS_ALL(2131953607, null);

    @StringRes
    private final int resourceId;
    /**
     * Null for entries with no query form; fromQueryValue can never return such an entry, because
     * equals with a null argument is false.
     */
    @Nullable
    private final String queryValue;

    RadarFilter(@StringRes int resourceId, String queryValue) {
        this.resourceId = resourceId;
        this.queryValue = queryValue;
    }

    /**
     * Scans in declaration order and returns the first entry whose query value equals the
     * argument, or null if none does; for example "mom_1_year" yields MOMS_AROUND_1_YEAR. The
     * argument must not be null, because equals is called on it.
     */
    public static RadarFilter fromQueryValue(String queryValue) {
        for (RadarFilter radarFilter : RadarFilter.values()) {
            if (queryValue.equals(radarFilter.queryValue)) {
                return radarFilter;
            }
        }
        return null;
    }

    @StringRes
    public int getTitleRes() {
        return resourceId;
    }
}
