/*
 * Members split into synchronous getters of flags, numbers and parsed structures, and Single or
 * Observable loaders for the larger JSON parts. Many results are raw types (List, ArrayList,
 * Single, Observable), so callers cast the elements and emitted values.
 */
package app.feed3;

import com.dorriren.preggie.data.model.auth.AuthScreensStrings;
import com.dorriren.preggie.data.model.auth.ConfigFeedModifier;
import com.dorriren.preggie.data.model.auth.ConfigFirstPostReactions;
import com.dorriren.preggie.data.model.post.links_filtering.LinksFilter;
import com.dorriren.preggie.data.model.profile.ThanksAndInvitesTiers;
import com.dorriren.preggie.domain.models.search.SearchParamsFromConfig;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Remote app configuration: feature flags, limits and the JSON structures of some screens
 * (implemented by RemoteConfigService).
 */
public interface AppConfig {

    /**
     * These two are the only members that take no input and return nothing; the rest read the
     * config.
     */
    void fetchAndActivateConfig();

    void activateConfig();

    SearchParamsFromConfig getSearchParams();

    int getFeedPostsInRequest();

    boolean isRatingEnabled();

    ConfigFeedModifier getFeedModifier();

    ThanksAndInvitesTiers getThanksAndInvitesTiers();

    double getThanksCongratulationPeriod();

    boolean canSkipChild();

    boolean canSkipUpdatesSubscribe();

    String getQratorIp();

    int getYandexAdsPercent();

    /**
     * A boxed Long, so the result may be null, unlike the primitive getters.
     */
    Long needConsentForPersonalData();

    boolean isPregnancyPrefetchNeeded();

    boolean isCaptchaVerifyFirst();

    boolean isCaptchaVerifySecond();

    boolean isFeedDialogTracked();

    LinksFilter getLinksFilter();

    /**
     * Takes a user id and checks it against the config.
     */
    boolean isSystemBot(String viewUserId);

    String getPregWidgetInit();

    List getPromotionAvailable();

    ArrayList getPrefetchUrls();

    ArrayList getEmailDomainTips();

    long getPostsInFeed();

    boolean isDeviceVerificationEnabled();

    boolean isChooseImagesWithSaf();

    ConfigFirstPostReactions getFirstPostReactions();

    Single loadFirstPostHelperTexts();

    Single loadPostsCount();

    /**
     * Takes a locale, so the list can differ per locale.
     */
    List getFirstChannelsToSubscribe(String locale);

    /**
     * The "search_home_page" JSON as a Result of String, empty when the config is not there.
     */
    Single loadSearchHome();

    Single loadRadarBrands(String radarGroupAlias);

    Single loadFirstTabAfterRegistration();

    Single getRadarStructure();

    AuthScreensStrings getOnboardingTexts();

    /**
     * An Observable, where the other loaders return Single, so it may emit more than once.
     */
    Observable getUserDataStore();
}
