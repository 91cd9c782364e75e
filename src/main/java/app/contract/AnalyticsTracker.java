/*
 * Declares how screen views, UI and ad actions, errors, registration, opened links, deeplink
 * parameters and extension starts are sent to analytics. Enums name the destinations, the sources
 * of an extension start and the kinds of link opened. Two of the enums carry the string actually
 * sent, which can differ from the constant name.
 */
package app.contract;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public interface AnalyticsTracker {
    enum AnalyticsDestination {
        FIREBASE, YANDEX, SMARTLOOK
    }

    enum AnalyticsSource {
        /**
         * getName returns the stored string, not the constant name; for example,
         * POST_PUBLISHED_PROMOTE yields "post_published_promt" and AD_POST_BUTTON yields
         * "post_owner_button".
         */
        RADAR("radar"),
        POST_PUBLISHED_PROMOTE("post_published_promt"),
        AD_POST_CONTEXT_MENU("post_owner_context_menu"),
        AD_POST_BUTTON("post_owner_button"),
        PUSH("push"),
        DEEPLINK("deeplink");

        final String value;

        AnalyticsSource(String source) {
            this.value = source;
        }

        public String getName() {
            return value;
        }
    }

    void sendScreenNameToAnalytics(String screenName);

    void sendScreenNameToAnalytics(String screenName, Map params);

    /**
     * Java tries fixed-arity matches before varargs, so one string binds to the single-String
     * overload and two strings to (action, param). Only three or more strings, or an explicit
     * String[], reach this method.
     */
    void sendUIActionToAnalytics(String label, String... action);

    void sendUIActionToAnalytics(String isAudio);

    void sendUIActionToAnalytics(String action, String param);

    void sendUIActionToAnalytics(String label, Map params);

    /**
     * Same split as for UI actions: a Map argument picks this overload, while strings pick the
     * varargs one below.
     */
    void sendAdActionToAnalytics(String label, Map params);

    void sendAdActionToAnalytics(String label, String... action);

    void sendErrorActionToAnalytics(String action);
    void sendErrorActionToAnalytics(String action, HashMap params);

    void sendUIActionToYandex(String name, JsonObject params);

    void logCompleteRegistrationEvent(String param);

    void sendUrlOpenedActionToYandexMetrica(String link, LinkSourceType  linkType, String source, DeeplinkHandler.DeeplinkRoute route);

    void sendExtensionStartAction(String extension, AnalyticsSource source);

    void sendDeeplinkParams(String link, String source, String origin, String route);

    enum LinkSourceType {
        POST("post"),
        PROFILE("profile"),
        BRANDING("branding"),
        PUSH("push"),
        MEDIA_CARD("media_card"),
        CHAT("chat");

        final String value;

        /**
         * getKey returns this string; for example, MEDIA_CARD gives "media_card".
         */
        LinkSourceType(String part) {
            this.value = part;

        }

        public String getKey() {
            return value;
        }
    }

}
