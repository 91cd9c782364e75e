/*
 * Turns raw answer feed posts into processed posts. It fills display fields on the wrapped post in
 * place, then wraps that post with the answer's used tags. Single and list mapping both go through
 * toProcessedPost. That method takes the promotion and thanks flags from the injected policy. When
 * an answer has no post or no owner, it reports the problem to Crashlytics and throws.
 */
package app.mapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.mapper.Mapper;
import contracts.FeedPostPolicy;
import app.helpers.FeedPostProcessor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.remote.answer.AnswerFeedPost;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerFeedPost;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class AnswerFeedPostMapper implements Mapper<AnswerFeedPost, ProcessedAnswerFeedPost> {

  /**
   * Decides the promotion-header flag and the thanks flag for each post that gets mapped.
   */
  @NonNull
  private final FeedPostPolicy promotionHelper;

  public AnswerFeedPostMapper(@NonNull FeedPostPolicy promotionHelper) {
    this.promotionHelper = promotionHelper;
  }

  @Override
  public List<ProcessedAnswerFeedPost> map(List<? extends AnswerFeedPost> posts) {
    // A null or empty input gives a new empty list, never null.
    List<ProcessedAnswerFeedPost> list = new ArrayList<>();
    if (posts == null || posts.isEmpty()) {
      return list;
    }
    for (AnswerFeedPost post : posts) {
      ProcessedAnswerFeedPost postList = toProcessedPost(post);
      // Only a null element maps to null, so this skips null entries; malformed answers throw
      // instead of being skipped.
      if (postList == null) {
        continue;
      }
      list.add(postList);
    }
    return list;
  }

  @Override
  public ProcessedAnswerFeedPost map(AnswerFeedPost from) {
    return toProcessedPost(from);
  }

  @Nullable
  public ProcessedAnswerFeedPost toProcessedPost(@Nullable AnswerFeedPost post) {
    if (post == null) {
      return null;
    }

    if (post.post == null) {
      NullPointerException exception =
          new NullPointerException("AnswerFeedPost.post is null, can't map to ProcessedAnswerFeedPost");
      // The exception is recorded to Crashlytics before it is thrown, so it is reported even when
      // a caller catches it.
      FirebaseCrashlytics.getInstance().recordException(exception);
      throw exception;
    }
    if (post.post.owner == null) {
      NullPointerException exception =
          new NullPointerException("can't map AnswerFeedPost, current user is null");
      FirebaseCrashlytics.getInstance().recordException(exception);
      throw exception;
    }

    // The answer's group is copied onto the post before the policy checks run, so those checks
    // receive the post with its group already set.
    post.post.group = post.group;

    // This changes the incoming post object, and the returned wrapper holds that same instance.
    post.post.contentFormattedNewLine = FeedPostProcessor.stripLineBreaks(post.post.content);
    post.post.needHeaderPromotionHelper = promotionHelper.isPromoPost(post.post);
    post.post.needThanks = promotionHelper.isNotOwnPost(post.post);

    return new ProcessedAnswerFeedPost(post.post, post.usedTags);
  }

  @NotNull
  public ProcessedAnswerFeedPost toProcessedPostNotNull(AnswerFeedPost post) {
    final ProcessedAnswerFeedPost result = toProcessedPost(post);
    // Reached only for a null argument, because any non-null answer either maps or throws earlier.
    if (result == null) {
      throw new NullPointerException(
          "error while mapNotNull() AnswerFeedPost = " + post
      );
    }
    return result;
  }

  @Override
  public ProcessedAnswerFeedPost mapNotNull(AnswerFeedPost from) {
    return toProcessedPostNotNull(from);
  }
}
