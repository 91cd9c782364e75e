/*
 * Per-post checks are synchronous, while shouldShowPopup answers through a raw Single;
 * markPopupShown records a display for the cooldown check.
 */
package contracts;

import com.dorriren.preggie.data.model.post.BasePost;

/**
 * Per-post feed rules: whether a post can be thanked and whether it gets the promotion header,
 * plus the promo popup's country and cooldown checks.
 */
public interface FeedPostPolicy {
    boolean isNotOwnPost(BasePost basePost);

    void markPopupShown();

    boolean isCountryEligible();

    io.reactivex.rxjava3.core.Single shouldShowPopup(String countryCode);

    boolean isPromoPost(BasePost basePost);
}
