/*
 * Gives each tab kind the string resource for its label, which RadarIntents.configureTabTitle
 * applies. RadarIntents' pager adapter maps each constant to the fragment shown on its page.
 */
package app.tabs;

import androidx.annotation.StringRes;

import com.dorriren.preggie.R;

    public enum RadarSubcategory {
        MOMS_TOP(2131953640),
        MOMS_AROUND(R.string.title_radar_around_you),
        APPS_MY(2131953643),
        APPS_ALL(R.string.title_all_moms),
        CHANNELS_MY(2131953643),
        CHANNELS_ALL(R.string.title_all_moms);

        @StringRes
        private final int resourceId;

        RadarSubcategory(@StringRes int resourceId) {
            this.resourceId = resourceId;
        }

        @StringRes
        public int getResourceId() {
            return resourceId;
        }
    }
