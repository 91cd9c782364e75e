/*
 * Static mapping and formatting helpers for profile and family screens turn user, child and
 * family-member models into display items, labels, initials, status strings, relation button
 * states, tier badges and radar filter suggestions. Child lists go through filterVisibleChildren,
 * which applies the visibility rules of addIfVisible and sorts the youngest first, before
 * getVisibleChildren wraps them as family items. Suggestions chain getTrimesterRange and
 * getChildMomsAround under one shared cap. findTierFor and getChildMomsAround sort the list they
 * are handed in place, so callers see it reordered afterwards. No state is kept between calls.
 */
package app.helpers;

import app.tabs.RadarFilter;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.PregnancySettings;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.profile.FamilyMember;
import com.dorriren.preggie.data.model.profile.ThanksAndInvitesTiers;
import com.dorriren.preggie.data.model.profile.ThanksInvitesTierDto;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserBase;
import com.dorriren.preggie.data.model.user.UserPublic;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.profile.FamilyItemType;
import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily;
import com.dorriren.preggie.domain.models.profile.ThanksAndInvitesTier;
import com.dorriren.preggie.domain.models.profile.ThanksAndInvitesTierFallback;
import com.dorriren.preggie.domain.models.profile.VisibleToWhomType;
import com.dorriren.preggie.domain.models.profile.VisibleWhereType;
import com.dorriren.preggie.widget.ButtonWithState;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class FamilyItemTypeMapper {

    /**
     * Orders family items by the numeric code of their type, ascending; getFamilyItems uses it.
     */
    private static int compareByFamilyType(ProfileStatusAndFamily.FamilyItem left, ProfileStatusAndFamily.FamilyItem right) {
        return Integer.compare(left.getType().getType(), right.getType().getType());
    }
    /**
     * Only the second argument is cut to its last ", " part; the first goes in as given.
     */
    // Distance in meters: below one kilometer in whole meters, from there in kilometers with one decimal.
    public static String formatDistance(int distance, Context context) {
        // Negative distances are clamped to 0 before formatting, so -5 is shown as 0 meters.
        if (distance < 1000) {
            return context.getString(R.string.distance_meters, Math.max(distance, 0));
        }
        // Example: 1540 becomes 1.54 and prints as 1.5 because %.1f rounds; it uses the default
        // locale, so some locales show a decimal comma.
        return context.getString(R.string.distance_kilometers, String.format(Locale.getDefault(), "%.1f", distance / 1000f));
    }

    /**
     * Returns null only when both parts are empty, and adds the bullet only when both are present.
     * For example, ("Mom", "Paris, France") gives "Mom • France".
     */
    public static String joinWithBullet(String nonEmptyStr, String anotherNonEmpty) {
        if (TextUtils.isEmpty(nonEmptyStr) && TextUtils.isEmpty(anotherNonEmpty)) {
            return null;
        }
        String result = "";
        if (!TextUtils.isEmpty(nonEmptyStr)) {
            result += nonEmptyStr;
        }
        if (!TextUtils.isEmpty(nonEmptyStr) && !TextUtils.isEmpty(anotherNonEmpty)) {
            result += " • ";
        }
        if (!TextUtils.isEmpty(anotherNonEmpty)) {
            result += getLastLocalityPart(anotherNonEmpty);
        }
        return result;
    }
    /**
     * Maps the pregnancy code from the user's settings: -3 gives MOM and 1 or more gives PREGNANT.
     * Missing settings, and any other value below 1, stay PLANNING.
     */
    public static MomStatus getMomStatus(UserShort userShort) {
        MomStatus status = MomStatus.PLANNING;
        PregnancySettings settings = userShort.getPregnancyInfo();
        if (settings == null) {
            return status;
        }
        int pregnancy = settings.pregnancy;
        if (pregnancy == -3) {
            status = MomStatus.MOM;
        } else if (pregnancy >= 1) {
            status = MomStatus.PREGNANT;
        }
        return status;
    }
    /**
     * Checks the flags in the order mom, planning, pregnant, so the first true flag wins. It
     * returns an empty string when no flag is set. For planning it returns a literal string rather
     * than MomStatus.PLANNING's value, unlike getMomStatusValue.
     */
    public static String getMomStatusSimple(UserShort userShort) {
        if (userShort.isMom()) {
            return MomStatus.MOM.getValue();
        } else if (userShort.isPlanning()) {
            return "planing";
        } else if (userShort.isPregnant()) {
            return MomStatus.PREGNANT.getValue();
        }
        return "";
    }
    /**
     * Same precedence as getMomStatusSimple, but every branch returns a MomStatus value.
     */
    public static String getMomStatusValue(UserShort userShort) {
        if (userShort.isMom()) {
            return MomStatus.MOM.getValue();
        } else if (userShort.isPlanning()) {
            return MomStatus.PLANNING.getValue();
        } else if (userShort.isPregnant()) {
            return MomStatus.PREGNANT.getValue();
        }
        return "";
    }
    /**
     * True when the user has relation code 8 or 4; hasRelation decides how the codes are matched.
     */
    public static boolean isConnected(UserShort userShort) {
        return userShort.hasRelation(8) || userShort.hasRelation(4);
    }
    /**
     * A user whose posts are not shown: unknown (not in the answer's user list) or blacklisted in
     * either direction.
     */
    public static boolean isUserHidden(UserShort userShort) {
        // A null user counts as hidden, so the result of a failed lookup can be passed in
        // directly.
        return userShort == null || isConnected(userShort);
    }
    /**
     * Returns a raw list with one ProfileStatusAndFamily child item per non-null visible child. It
     * keeps the youngest-first order from filterVisibleChildren.
     */
    public static List getVisibleChildren(List<Child> mParts,
                                          List<Child> mContentChildren,
                                          List<Integer> mAlreadyRequested,
                                          boolean isYou, VisibleWhereType visibleWhereChildren) {
        List<Child> childList = filterVisibleChildren(mParts, mContentChildren, mAlreadyRequested, isYou, visibleWhereChildren);
        List parts = new ArrayList<>();
        for (Child child : childList) {
            if (child != null) {
                parts.add(ProfileStatusAndFamily.getChild(child));
            }
        }
        return parts;
    }

    /**
     * The arguments are swapped in the comparison, so later birthdays, meaning younger children,
     * sort first.
     */
    private static int compareByBirthdayDesc(Child c1, Child c2) {
        return Long.compare(c2.birthday, c1.birthday);
    }
    /**
     * Members whose mapped item has no type are dropped. The rest are sorted ascending by type
     * code, and because Collections.sort is stable, equal types keep their input order.
     */
    public static List<ProfileStatusAndFamily.FamilyItem> getFamilyItems(List<FamilyMember> familyMembers) {
        List<ProfileStatusAndFamily.FamilyItem> familyItems = new ArrayList<>();
        for (FamilyMember member : familyMembers) {
            ProfileStatusAndFamily.FamilyItem familyMember = ProfileStatusAndFamily.getFamilyMember(member, member.type);
            if (familyMember.getType() != null) {
                familyItems.add(familyMember);
            }
        }
        Collections.sort(familyItems, (c1, c2) -> compareByFamilyType(c1, c2));
        return familyItems;
    }
    /**
     * Starts from a copy of mParts, which are always kept, then appends each child of
     * mContentChildren that passes addIfVisible, and sorts the combined list newest birthday
     * first. The viewer counts as a follower when relation code 1 is in mAlreadyRequested. None of
     * the input lists is modified.
     */
    public static List<Child> filterVisibleChildren(List<Child> mParts,
                                                  List<Child> mContentChildren,
                                                  List<Integer> mAlreadyRequested,
                                                  boolean isYou, VisibleWhereType visibleWhereChildren) {
        boolean isUserFollower = mAlreadyRequested.contains(1);
        List<Child> relations = new ArrayList<>(mParts);
        mContentChildren.forEach(children -> {
            addIfVisible(visibleWhereChildren, isYou, isUserFollower, relations, children);
        });
        Collections.sort(relations, (c1, c2) -> compareByBirthdayDesc(c1, c2));
        return relations;
    }
    /**
     * Overwrites the cached initials from the current name. getInitials rebuilds only when the
     * cache is empty, so this must run after a name change for the new initials to show.
     */
    public static void updateInitials(UserShort userShort) {
        userShort.initials = buildInitials(userShort);
    }
    /**
     * Null and empty lists give false. Otherwise it scans the list linearly and unboxes each
     * element, so a null element would throw.
     */
    public static boolean listContainsInt(List<Integer> relations, int relation) {
        if (relations != null && !relations.isEmpty()) {
            for(int i : relations) {
                if (i == relation) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
    /**
     * Builds a locale from the current language plus the given code and returns its country name
     * in the default display locale, e.g. code "FR" under English gives France. An empty code
     * gives null. Any exception is printed, recorded with Crashlytics and also gives null.
     */
    public static String getCountryName(String countryCode, Locale currentLocale) {
        if (TextUtils.isEmpty(countryCode)) return null;
        try {
            Locale locale = new Locale(currentLocale.getLanguage(), countryCode);
            return locale.getDisplayCountry();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }
    /**
     * Counts of zero or less give null. Below 1000 the count fills one format string. From 1000 up
     * it is divided by 1000 with integer division, so 1999 becomes 1.
     */
    public static String formatCount(long count, Context context) {
        String countStr = null;
        if (count <= 0) return null;
        else if (count < 1000) {
            countStr = String.format(context.getString(R.string.item_subscribe_value_300), count);
        } else {
            countStr = String.format(context.getString(R.string.item_subscribe_value_2), count / 1000);
        }
        return countStr;
    }
    /**
     * Types without a drawable of their own, FAMILY_MEMBER included, fall back to the generic
     * family icon.
     */
    public static int getFamilyIconRes(FamilyItemType type) {
        switch (type) {
            case CAT:
                return R.drawable.ic_cat;
            case DOG:
                return R.drawable.ic_dog;
            case HUSBAND:
                return R.drawable.ic_husband;
            default:
                return R.drawable.ic_family;
        }
    }

    /**
     * Runs three checks in order. The child's visibleWhere must be set and its ordinal must not
     * exceed the requested one. visibleToWhom must be set. Unless forOwn is true, visibleToWhom
     * must be PUBLIC, or FOLLOWERS with hasFollow. A child that fails any check is skipped
     * silently. The ordinal comparison depends on the declaration order of VisibleWhereType.
     */
    private static void addIfVisible(VisibleWhereType visibleWhereChildren, boolean forOwn,
                                    boolean hasFollow, List<Child> relations, Child child) {
        if (child.visibleWhere == null || child.visibleWhere.ordinal() > visibleWhereChildren.ordinal()) {
            return;
        }
        if (child.visibleToWhom == null) {
            return;
        }
        if (!forOwn && child.visibleToWhom != VisibleToWhomType.PUBLIC
                && (child.visibleToWhom != VisibleToWhomType.FOLLOWERS || !hasFollow)) {
            return;
        }
        relations.add(child);
    }

    /**
     * For HUSBAND, a birthday in epoch seconds adds an age in whole years: the UTC months since
     * birth divided by 12. For example, 449 months gives 37, which is also the plural quantity.
     * Other types get only their label. A type with no case gives an empty string.
     */
    public static String getFamilyDescription(Context context, Long memberBirthdayTimestamp, FamilyItemType type) {
        StringBuilder descBuilder = new StringBuilder();
        switch (type) {
            case HUSBAND:
                descBuilder.append(context.getResources().getString(R.string.family_husband));
                if (memberBirthdayTimestamp != null) {
                    ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
                    ZonedDateTime memberBirthday = Instant.ofEpochSecond(memberBirthdayTimestamp).atZone(ZoneOffset.UTC);
                    int months = (int) ChronoUnit.MONTHS.between(memberBirthday, now);
                    String husbandAge = context.getResources().getQuantityString(R.plurals.common_plurals_years, months / 12, months / 12);
                    descBuilder.append(", ").append(husbandAge);
                }
                break;
            case CAT:
                descBuilder.append(context.getResources().getString(R.string.family_cat));
                break;
            case DOG:
                descBuilder.append(context.getResources().getString(R.string.family_dog));
                break;
            case FAMILY_MEMBER:
                descBuilder.append(context.getResources().getString(R.string.family_relation));
                break;
        }
        return descBuilder.toString();
    }
    /**
     * Fixed numeric codes per family type; any type without a case maps to -1.
     */
    public static int getFamilyTypeId(FamilyItemType type) {
        switch (type) {
            case CAT:
                return 100;
            case DOG:
                return 101;
            case HUSBAND:
                return 1;
            case FAMILY_MEMBER:
                return 254;
            default:
                return -1;
        }
    }

    /**
     * Returns at most mutualContactCount filters: first the trimester filter if the user has one,
     * then child-age filters for the remaining slots. A cap of 0 or less returns the empty list at
     * once, because the empty list already meets it.
     */
    public static List<RadarFilter> getMomsAroundSuggestions(CurrentUser currentUser, int mutualContactCount) {
        List<RadarFilter> momsAroundSuggestions = new ArrayList<>();
        if (momsAroundSuggestions.size() >= mutualContactCount) {
            return momsAroundSuggestions;
        }
        RadarFilter momsAroundFilterTrimesterRange = getTrimesterRange(currentUser);
        if (momsAroundFilterTrimesterRange != null) {
            momsAroundSuggestions.add(momsAroundFilterTrimesterRange);
        }
        if (momsAroundSuggestions.size() >= mutualContactCount) {
            return momsAroundSuggestions;
        }
        List<RadarFilter> childMomsAround = getChildMomsAround(currentUser,
                momsAroundFilterTrimesterRange != null ? mutualContactCount - 1 : mutualContactCount);
        momsAroundSuggestions.addAll(childMomsAround);
        return momsAroundSuggestions;
    }
    /**
     * The text an avatar shows for a user without a picture: the user's initials.
     */
    public static String formatUserName(UserShort userShort) {
        return getInitials(userShort);
    }
    public static String getAvatarText(UserShort userShort) {
        return getInitials(userShort);
    }
    /**
     * The text an avatar shows for a group without a picture: the initials of its title.
     */
    public static String formatTitle(String title) {
        return initialsOf(title);
    }
    /**
     * Uses the cached initials when present and otherwise builds them from the name, without
     * storing the result.
     */
    public static String getInitials(UserShort userShort) {
        return TextUtils.isEmpty(userShort.initials) ? buildInitials(userShort) : userShort.initials;
    }
    /**
     * Hands the invites tier list and its fallback to findTierFor, which sorts that list in place.
     */
    public static ThanksAndInvitesTier getInvitesTier(int invites, ThanksAndInvitesTiers tiers) {
        List<ThanksInvitesTierDto> list = tiers.getInvitesTiers();
        return findTierFor(list, invites, ThanksAndInvitesTierFallback.Companion.getInvitesTierFallback(invites, tiers));
    }
    /**
     * Prefers the login, then the name, then the literal "unknown"; getDisplayName uses the
     * reverse order.
     */
    public static String getDisplayLogin(UserBase currentUser) {
        return !TextUtils.isEmpty(currentUser.login) ? currentUser.login : !TextUtils.isEmpty(currentUser.name) ? currentUser.name : "unknown";
    }
    /**
     * Sorts the user's own children list in place, youngest first, and maps each child's age in
     * whole UTC months to an age-band filter. It stops once mutualContactCount filters are
     * collected. Children of 84 months or more add nothing, and two children in the same band add
     * the same filter twice.
     */
    public static List<RadarFilter> getChildMomsAround(CurrentUser currentUser, int mutualContactCount) {
        List<RadarFilter> childSuggestions = new ArrayList<>();
        if (childSuggestions.size() >= mutualContactCount) {
            return childSuggestions;
        }
        List<Child> children = currentUser.getChildren();
        children.sort((child1, child2) -> compareByBirthdayDesc(child1, child2));
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        for (Child child : children) {
            if (childSuggestions.size() >= mutualContactCount) {
                break;
            }
            ZonedDateTime childBirthday = Instant.ofEpochSecond(child.birthday).atZone(ZoneOffset.UTC);
            // Example: a child born 14 months ago fails the < 12 test, passes < 24, and gives
            // MOMS_AROUND_1_YEAR.
            int monthsOld = (int) ChronoUnit.MONTHS.between(childBirthday, now);
            RadarFilter momsAroundFilter = null;
            if (monthsOld < 3) {
                momsAroundFilter = RadarFilter.MOMS_AROUND_0_3_MONTH;
            } else if (monthsOld < 6) {
                momsAroundFilter = RadarFilter.MOMS_AROUND_3_6_MONTH;
            } else if (monthsOld < 12) {
                momsAroundFilter = RadarFilter.MOMS_AROUND_6_12_MONTH;
            } else if (monthsOld < 24) {
                momsAroundFilter = RadarFilter.MOMS_AROUND_1_YEAR;
            } else if (monthsOld < 36) {
                momsAroundFilter = RadarFilter.MOMS_AROUND_2_YEAR;
            } else if (monthsOld < 48) {
                momsAroundFilter = RadarFilter.MOMS_AROUND_3_YEAR;
            } else if (monthsOld < 60) {
                momsAroundFilter = RadarFilter.MOMS_AROUND_4_YEAR;
            } else if (monthsOld < 72) {
                momsAroundFilter = RadarFilter.MOMS_AROUND_5_YEAR;
            } else if (monthsOld < 84) {
                momsAroundFilter = RadarFilter.MOMS_AROUND_6_YEAR;
            }
            if (momsAroundFilter != null) {
                childSuggestions.add(momsAroundFilter);
            }
        }
        return childSuggestions;
    }
    public static String getDisplayName(UserBase currentUser) {
        return !TextUtils.isEmpty(currentUser.name) ? currentUser.name : !TextUtils.isEmpty(currentUser.login) ? currentUser.login : "unknown";
    }
    /**
     * Takes the offset of the default time zone at the current moment, so daylight saving is
     * included. Dividing milliseconds down to hours truncates, so +5:30 gives 5.
     */
    public static long getTimezoneOffsetHours() {
        TimeZone timeZone = TimeZone.getDefault();
        long offset = timeZone.getOffset(new Date().getTime());
        offset = offset / 1000 / 60 / 60;
        return offset;
    }
    /**
     * Weeks 1 to 13 give the first trimester, 14 to 26 the second, and 27 upward the third. Zero
     * or negative values give null.
     */
    public static RadarFilter getTrimesterRange(CurrentUser user) {
        RadarFilter momsAroundFilter = null;
        int pregnancyWeeks = user.getPregnancy();
        if (pregnancyWeeks > 0 && pregnancyWeeks < 14) {
            momsAroundFilter = RadarFilter.MOMS_AROUND_FIRST_TRIMESTER;
        } else if (pregnancyWeeks >= 14 && pregnancyWeeks < 27) {
            momsAroundFilter = RadarFilter.MOMS_AROUND_SECOND_TRIMESTER;
        } else if (pregnancyWeeks >= 27) {
            momsAroundFilter = RadarFilter.MOMS_AROUND_THIRD_TRIMESTER;
        }
        return momsAroundFilter;
    }
    /**
     * Relation code 1 takes precedence over 16; with neither, the state is NOT_SELECTED.
     */
    public static ButtonWithState.RelationButtonState getButtonState(UserShort userShort) {
        if (userShort.hasRelation(1)) {
            return ButtonWithState.RelationButtonState.SELECTED;
        } else if (userShort.hasRelation(16)) {
            return ButtonWithState.RelationButtonState.REQUESTED;
        }
        return ButtonWithState.RelationButtonState.NOT_SELECTED;
    }
    public static ThanksAndInvitesTier getThanksTier(int thanks, ThanksAndInvitesTiers tiers) {
        final List<ThanksInvitesTierDto> list = tiers.getThanksTiers();
        return findTierFor(list, thanks, ThanksAndInvitesTierFallback.Companion.getThanksTierFallback(thanks, tiers));
    }
    /**
     * Sorts the given list in place by count, highest first, and returns the first tier whose
     * count the value reaches; tiers 0, 10 and 50 with value 12 pick 10. When no tier matches, an
     * empty list included, the result carries only the value and the fallback.
     */
    public static ThanksAndInvitesTier findTierFor(final List<ThanksInvitesTierDto> tiers, final int value, ThanksAndInvitesTierFallback fallback) {
        tiers.sort(Comparator.comparingInt(ThanksInvitesTierDto::getCount).reversed());
        for (ThanksInvitesTierDto tier : tiers) {
            if (value >= tier.getCount()) {
                return new ThanksAndInvitesTier(tier.getBackgroundColor(), tier.getTextColor(), value, tier.getImageUrlBig(), tier.getImageUrlSmall(), fallback);
            }
        }
        return new ThanksAndInvitesTier(null, null, value, null, null, fallback);
    }
    /**
     * Reads the first eight characters as a hexadecimal number of seconds and returns
     * milliseconds; "0000003c" followed by anything gives 60000. Null input, fewer than eight
     * characters or non-hex text give -1.
     */
    public static long parseHexTimestamp(String id) {
        if (id == null || id.length() <= 7) {
            return -1;
        }
        long seconds;
        try {
            seconds = Long.parseLong(id.substring(0, 8), 16); // first 8 hex chars
        } catch (NumberFormatException e) {
            return -1;
        }
        return seconds * 1000;
    }
    /**
     * A null user gives null; otherwise the last comma part of the locality.
     */
    public static String getUserCity(final UserShort user) {
        return user == null ? null : getLastLocalityPart(user.locality);
    }
    /**
     * Splits on ", " exactly, so "Lyon, France" gives France while "Lyon,France" comes back whole.
     * A string made only of separators, such as ", ", splits to nothing and gives null.
     */
    public static String getLastLocalityPart(String localityRaw) {
        if (TextUtils.isEmpty(localityRaw)) return null;
        final String[] arr = localityRaw.split(", ");
        if (arr.length == 0) return null;
        return arr[arr.length-1];
    }
    /**
     * Returns null unless the user, the locality and the country code are all present. Otherwise
     * it returns the first part, e.g. Lyon from "Lyon, France".
     */
    public static String getFirstLocalityPart(UserPublic user) {
        if (user == null || TextUtils.isEmpty(user.locality) || TextUtils.isEmpty(user.countryCode)) return null;
        final String[] arr = user.locality.split(", ");
        if (arr.length == 0) return null;
        return arr[0];
    }
    private static String buildInitials(UserShort userShort) {
        String name = userShort.getName();
        return FamilyItemTypeMapper.initialsOf(name);
    }

    /**
     * Upper-cases the first character of each of at most two non-empty space-separated words:
     * "first second third" gives FS. The split limit of 3 keeps the remaining words in one piece.
     * Double spaces create empty pieces, which are skipped, so "first  second" still gives FS. A
     * null or empty name gives an empty string.
     */
    public static String initialsOf(String name) {
        StringBuilder initialsBuilder  = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            final int max = 2;
            for (String s : name.trim().split(" ", max + 1)) {
                if (!s.isEmpty() && initialsBuilder.length() < max)
                    initialsBuilder.append(s.charAt(0));
            }
        }
        return initialsBuilder.toString().toUpperCase();
    }
}
