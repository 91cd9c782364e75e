/*
 * Maps answer responses that hold lists of feed posts into processed post collections.
 * FeedPostProcessor.processAnswerFeedPosts does all the real work, receiving a flag of true along
 * with the injected policies, context and entity mapper. List mapping drops null results, and the
 * not-null variants throw when the processor gives null.
 */
package app.mapper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.mapper.Mapper;
import app.feed3.FeedChannelPolicy;
import contracts.FeedPostPolicy;
import app.helpers.FeedPostProcessor;

import com.dorriren.preggie.data.remote.answer.AnswerFeedPosts;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerFeedPosts;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class AnswerFeedPostsMapper implements Mapper<AnswerFeedPosts, ProcessedAnswerFeedPosts> {

  /**
   * Passed to the processor on every call and not used directly here.
   */
  private final FeedPostPolicy promotionHelper;

  private final FeedChannelPolicy userResolver;

  @NonNull
  private final Context context;

  /**
   * Raw Mapper type, handed to the processor unchanged.
   */
  private final Mapper entityMapper;

  public AnswerFeedPostsMapper(
      @NonNull FeedPostPolicy promotionHelper,
      @NonNull FeedChannelPolicy userResolver,
      @NonNull Context context,
      Mapper entityMapper
  ) {
    this.promotionHelper = promotionHelper;
    this.userResolver = userResolver;
    this.context = context;
    this.entityMapper = entityMapper;
  }

  @Override
  public List<ProcessedAnswerFeedPosts> map(List<? extends AnswerFeedPosts> posts) {
    // A null or empty input returns a new empty list.
    List<ProcessedAnswerFeedPosts> list = new ArrayList<>();
    if (posts == null || posts.isEmpty()) {
      return list;
    }
    for (AnswerFeedPosts post : posts) {
      ProcessedAnswerFeedPosts postList = toProcessedPosts(post);
      // Null entries, and answers the processor maps to null, are left out, so the output can be
      // shorter than the input.
      if (postList == null) {
        continue;
      }
      list.add(postList);
    }

    return list;
  }

  @Override
  public ProcessedAnswerFeedPosts map(AnswerFeedPosts from) {
    return toProcessedPosts(from);
  }

  @Nullable
  public ProcessedAnswerFeedPosts toProcessedPosts(@Nullable AnswerFeedPosts answer) {
    if (answer == null) {
      return null;
    }

    // Passes true as the second argument, while the group mapper passes false to the same
    // processor.
    return FeedPostProcessor.processAnswerFeedPosts(
        answer, true, promotionHelper, userResolver, context, entityMapper);
  }

  @NotNull
  public ProcessedAnswerFeedPosts toProcessedPostsNotNull(AnswerFeedPosts posts) {
    final ProcessedAnswerFeedPosts result = toProcessedPosts(posts);
    // Covers both a null argument and a null result from the processor; the message includes the
    // argument's string form.
    if (result == null) {
      throw new NullPointerException(
          "error while mapNotNull() AnswerFeedPosts = " + posts
      );
    }
    return result;
  }

  @Override
  public ProcessedAnswerFeedPosts mapNotNull(AnswerFeedPosts from) {
    return toProcessedPostsNotNull(from);
  }
}
