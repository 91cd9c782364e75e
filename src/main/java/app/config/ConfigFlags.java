/*
 * Declares read-only access to configuration flags (personalization, network cache, logging,
 * tracking, custom and extended modes) and two version numbers. A nested listener reports changes
 * to them. Every listener callback receives the ConfigFlags instance that changed, plus the new
 * value, range or code where one applies.
 */
package app.config;

import values.ConfigValue;

public interface ConfigFlags {
    boolean isPersonalized();

    boolean isNetworkCacheEnabled();

    int getVersion();

    int getSdkVersion();

    boolean isLogEnabled();

    boolean isTrackingEnabled();

    boolean isCustomEnabled();

    boolean isExtendedEnabled();

    public interface ConfigFlagsListener {
        void onVersionChanged(ConfigFlags flags);

        void onSdkVersionChanged(ConfigFlags flags);

        void onEnabledChanged(ConfigFlags flags);

        void onIntChanged(ConfigFlags flags, int value);

        void onIntRangeChanged(ConfigFlags flags, int min, int max);

        /**
         * The three ints share one type, so the order topMax, lastClickMaxDuration,
         * clickMaxDuration must be kept at every call and implementation.
         */
        void onIntTripleChanged(ConfigFlags flags, int topMax, int lastClickMaxDuration, int clickMaxDuration);

        void onLongChanged(ConfigFlags flags, long value);

        void onLongRangeChanged(ConfigFlags flags, long min, long max);

        void onValueChanged(ConfigFlags flags, ConfigValue value);

        void onFlagChanged(ConfigFlags flags, boolean value);

        void onCleared(ConfigFlags flags);

        void onClearedWithCode(ConfigFlags flags, int code);

        void onReset(ConfigFlags flags);
    }
}
