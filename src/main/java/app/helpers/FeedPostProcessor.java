/*
 * Static helpers that prepare feed and comment data from server answers before display.
 * processAnswerFeedPosts links each post to its group and owner through an id-keyed user map, sets
 * per-post display flags from the two policies, and turns the position-sorted dialogs into a
 * filtered list of display items. processComments does the same owner linking for comments and
 * their sub-comments, then uses getFirstAndLastCommentIds to report the older and newer top-level
 * ids. removeBlockedLastComments relies on matchesAnyPattern to drop preview comments that carry
 * matching links. The processing methods write into the model objects passed in instead of
 * building copies.
 */
package app.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import contracts.FeedPostPolicy;
import app.feed3.FeedChannelPolicy;

import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.LastComment;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserBase;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerFeedPosts;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogAdMobBanner;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogBase;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogMediaPosts;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogPostItem;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogSuggestedPosts;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogSuggestedUsers;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogUserDistance;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogUserItem;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyCalendar;
import com.dorriren.preggie.domain.models.feed.PregnancyWidgetInfo;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerFeedPosts;

import app.core.mapper.Mapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

/**
 * Holds only static methods and no state, so calls need no set-up or order between them.
 */
public abstract class FeedPostProcessor {

    /**
     * Newlines become spaces and carriage returns are dropped, so "a\r\nb" turns into "a b" with a
     * single space; null passes through as null.
     */
    public static String stripLineBreaks(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\n", " ").replace("\r", "");
    }

    /**
     * Only outer-link and non-personal-ad promos expose their promoUrl; every other link type
     * yields null, so callers must handle a missing link.
     */
    public static String getPromoLink(PromoPost promoPost) {
        if (promoPost.linkType == PromoPost.LinkType.OUTER_LINK
                || promoPost.linkType == PromoPost.LinkType.NOT_PERSONAL_AD) {
            return promoPost.promoUrl;
        }
        return null;
    }

    /**
     * Only the first and last elements are compared, so the list is expected to be sorted by
     * dateline in one direction or the other; topId gets the older id and bottomId the newer, e.g.
     * first at 100 and last at 50 gives topId = last.id. Equal datelines, including a one-element
     * list, take the else branch, and an empty list gives two nulls.
     */
    public static Pair getFirstAndLastCommentIds(List<PostComment> comments) {
        String topId = null, bottomId = null;
        if (!comments.isEmpty()) {
            final PostComment first = comments.get(0);
            final PostComment last = comments.get(comments.size() - 1);
            if (first.dateline < last.dateline) {
                topId = first.id;
                bottomId = last.id;
            } else {
                topId = last.id;
                bottomId = first.id;
            }
        }
        return new Pair(topId, bottomId);
    }

    /**
     * Work runs in order: early exit, null lists filled, user map built, posts enriched, then
     * dialogs sorted and filtered; the result shares the posts and groups lists with the input
     * rather than copying them.
     */
    public static ProcessedAnswerFeedPosts processAnswerFeedPosts(AnswerFeedPosts answerFeedPosts, boolean needShowChannelInHeader, FeedPostPolicy feedPostPolicy, FeedChannelPolicy feedChannelPolicy, final Context context, final Mapper<Object, PregnancyWidgetInfo> mapper) {
        final ProcessedAnswerFeedPosts feedPosts = new ProcessedAnswerFeedPosts();
        // An answer with no posts, dialogs, groups or branding yields an empty result; users alone
        // do not count, since they only serve to fill owners.
        if ((answerFeedPosts.posts == null || answerFeedPosts.posts.isEmpty()) &&
                (answerFeedPosts.dialogs == null || answerFeedPosts.dialogs.isEmpty())
                && (answerFeedPosts.groups == null || answerFeedPosts.groups.isEmpty())
                && answerFeedPosts.brandingInfo == null) {
            return feedPosts;
        }
        // Null lists are replaced in the input object itself, so the loops below and the returned
        // result never see null there.
        if (answerFeedPosts.posts == null) {
            answerFeedPosts.posts = new ArrayList<>();
        }
        if (answerFeedPosts.groups == null) {
            answerFeedPosts.groups = new ArrayList<>();
        }
        if (answerFeedPosts.users == null) {
            answerFeedPosts.users = new ArrayList<>();
        }

        // Keyed by user id; if two users share an id, the later one in the list wins.
        HashMap<String, UserShort> users = new HashMap<>();
        for (final UserShort user : answerFeedPosts.users) {
            users.put(user.id, user);
        }

        // The first group with a matching id is used; a post whose groupId matches no group keeps
        // its group field unchanged.
        for (final BasePost post : answerFeedPosts.posts) {
            if (!TextUtils.isEmpty(post.groupId)) {
                for (final Group group : answerFeedPosts.groups) {
                    if (TextUtils.equals(group.id, post.groupId)) {
                        post.group = group;
                        break;
                    }
                }

            }
            // An owner already on the post is kept; otherwise it comes from the map and stays null
            // when the id is unknown.
            if (post.owner == null) {
                post.owner = users.get(post.ownerId);
            }
            post.needHeaderPromotionHelper = feedPostPolicy.isPromoPost(post);
            post.needThanks = feedPostPolicy.isNotOwnPost(post);
            post.needShowChannelInHeader = needShowChannelInHeader;
        }

        // Holds mixed item types: mapped PregnancyWidgetInfo objects alongside the original dialog
        // objects that pass the filters below.
        ArrayList<Object> dialogs = new ArrayList<>();

        if (answerFeedPosts.dialogs != null && !answerFeedPosts.dialogs.isEmpty()) {
            // Sorted ascending by position in place, so the input's dialog list is reordered too;
            // Collections.sort is stable, so equal positions keep their server order.
            if (answerFeedPosts.dialogs.size() > 1) {
                Collections.sort(answerFeedPosts.dialogs, (d1, d2) -> comparePositions(d1, d2));
            }

            // Dialog types matched by none of the branches below are left out of the result.
            for (final FeedDialogBase dialog : answerFeedPosts.dialogs) {
                if (dialog instanceof FeedDialogPregnancyCalendar) {
                    final FeedDialogPregnancyCalendar calendarDialog = (FeedDialogPregnancyCalendar) dialog;
                    // Calendars with no items are skipped before mapping, and a null from the
                    // mapper also drops the dialog.
                    if (calendarDialog.items != null && !calendarDialog.items.isEmpty()) {
                        final PregnancyWidgetInfo widgetInfo = mapper.map(calendarDialog);
                        if (widgetInfo != null) {
                            dialogs.add(widgetInfo);
                        }
                    }
                } else if (dialog instanceof FeedDialogSuggestedPosts) {
                    FeedDialogSuggestedPosts suggestedPosts = (FeedDialogSuggestedPosts) dialog;
                    if (suggestedPosts.posts != null) {
                        for (FeedDialogPostItem item : suggestedPosts.posts) {
                            // Unlike the posts above, owners here are always overwritten from the
                            // map, leaving null for ids absent from the answer's user list.
                            item.post.owner = users.get(item.post.ownerId);
                        }
                        // Walks backwards so removing by index does not shift elements not yet
                        // checked; removing index 2 of 4 leaves indexes 0 and 1 where they were.
                        for (int i = suggestedPosts.posts.size() - 1; i >= 0; --i) {
                            FeedDialogPostItem feedDialogPostItem = suggestedPosts.posts.get(i);
                            final UserShort owner = feedDialogPostItem.post.owner;
                            if (FamilyItemTypeMapper.isUserHidden(owner)) {
                                suggestedPosts.posts.remove(i);
                            }
                        }
                        // A suggestion block emptied by the filtering is dropped entirely.
                        if (!suggestedPosts.posts.isEmpty()) {
                            dialogs.add(suggestedPosts);
                        }
                    }
                } else if (dialog instanceof FeedDialogMediaPosts) {
                    if (!feedChannelPolicy.isMediaPostsDisabled()) {
                        dialogs.add(dialog);
                    }
                } else if (dialog instanceof FeedDialogSuggestedUsers) {
                    FeedDialogSuggestedUsers suggestedUsers = (FeedDialogSuggestedUsers) dialog;
                    if (suggestedUsers.users != null && !suggestedUsers.users.isEmpty()) {
                        // An empty list lets the distance loop run zero times, leaving each item's
                        // distance unset.
                        if (suggestedUsers.distances == null) {
                            suggestedUsers.distances = new ArrayList();
                        }
                        for (FeedDialogUserItem item : suggestedUsers.users) {
                            item.user = users.get(item.userId);
                            // There is no break, so if several distances share a userId the last
                            // one wins.
                            for (FeedDialogUserDistance distance : suggestedUsers.distances) {
                                if (TextUtils.equals(distance.userId, item.userId)) {
                                    item.distance = FamilyItemTypeMapper.formatDistance(distance.distance, context);
                                }
                            }
                        }
                        // Added whenever it has users, even if some of them were not found in the
                        // map.
                        dialogs.add(suggestedUsers);
                    }
                } else if (dialog instanceof FeedDialogAdMobBanner) {
                    dialogs.add(dialog);
                }
            }
        }

        feedPosts.brandingInfo = answerFeedPosts.brandingInfo;
        feedPosts.groups = answerFeedPosts.groups;
        feedPosts.posts = answerFeedPosts.posts;
        feedPosts.users = users;
        feedPosts.dialogs = dialogs;
        return feedPosts;
    }

    /**
     * Integer.compare avoids the overflow that subtracting two large positions of opposite sign
     * could cause.
     */
    private static int comparePositions(FeedDialogBase n1, FeedDialogBase n2) {
        return Integer.compare(n1.position, n2.position);
    }

    /**
     * Null lists are treated as empty, and owners missing from users fall back to
     * UserShort.getDefault(), so no comment or sub-comment is left with a null owner. Returns the
     * top-level pair from getFirstAndLastCommentIds.
     */
    public static Pair processComments(List<PostComment> comments, List<UserShort> users, boolean isTopComment) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        if (users == null) {
            users = new ArrayList<>();
        }
        final HashMap<String, UserShort> usersMap = new HashMap<>(users.size());
        for (final UserShort u : users) {
            usersMap.put(u.id, u);
        }

        for (final PostComment comment : comments) {
            comment.isTopComment = isTopComment;
            comment.owner = usersMap.get(comment.ownerId);
            if (comment.owner == null) {
                comment.owner = UserShort.getDefault();
            }
            if (comment.subComments != null && !comment.subComments.isEmpty()) {
                PostComment firstSubComment = comment.subComments.get(0);
                PostComment lastSubComment = comment.subComments.get(comment.subComments.size() - 1);
                // Same first-versus-last rule as getFirstAndLastCommentIds: sub-comments at 10 and
                // 30 give older = first and newer = last, while equal datelines make the last one
                // the older.
                if (firstSubComment.dateline < lastSubComment.dateline) {
                    comment.olderSubCommentId = firstSubComment.id;
                    comment.newerSubCommentId = lastSubComment.id;
                } else {
                    comment.olderSubCommentId = lastSubComment.id;
                    comment.newerSubCommentId = firstSubComment.id;
                }
                // Sub-comments get their parent's isTopComment flag and the same default-owner
                // fallback, but their own sub-comments are not visited.
                for (final PostComment subComment : comment.subComments) {
                    subComment.isTopComment = isTopComment;
                    subComment.owner = usersMap.get(subComment.ownerId);
                    if (subComment.owner == null) {
                        subComment.owner = UserShort.getDefault();
                    }
                }

            }
        }

        return getFirstAndLastCommentIds(comments);
    }

    /**
     * Posts owned by the current user are skipped, and within other posts the current user's own
     * comments are kept. A comment is removed when any of its markup URLs matches any pattern, and
     * each removal lowers the post's comment counter by one, so two removals on a post counted at
     * 5 leave 3.
     */
    public static void removeBlockedLastComments(List<BasePost> posts, final List<Pattern> patterns, final String currentUserId) {
        for (final BasePost post : posts) {
            if (post.lastComments != null && !post.lastComments.isEmpty() && !TextUtils.equals(currentUserId, post.ownerId)) {
                // Removal goes through the iterator, which avoids the
                // ConcurrentModificationException that removing from the list inside a for-each
                // would raise.
                final ListIterator<LastComment> iter = post.lastComments.listIterator();
                while (iter.hasNext()) {
                    final LastComment lastComment = iter.next();
                    if (lastComment.textMarkupUrls != null && !lastComment.textMarkupUrls.isEmpty() && !TextUtils.equals(lastComment.ownerId, currentUserId)) {
                        boolean shouldBeRemoved = false;
                        for (final TextMarkupUrl url : lastComment.textMarkupUrls) {
                            if (matchesAnyPattern(url.url, patterns)) {
                                shouldBeRemoved = true;
                                break;
                            }
                        }
                        if (shouldBeRemoved) {
                            iter.remove();
                            --post.getPostCounters().comments;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses find(), so a pattern matching any substring counts: a pattern "ads" matches the text
     * "shop/ads/1". Null or empty text and an empty pattern list both give false.
     */
    public static boolean matchesAnyPattern(final String text, final List<Pattern> patterns) {
        if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            for (final Pattern pattern : patterns) {
                if (pattern.matcher(text).find()) {
                    return true;
                }
            }
            return false;
        }
    }
}
