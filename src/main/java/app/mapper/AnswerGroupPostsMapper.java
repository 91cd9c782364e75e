/*
 * Maps group post answers into the same processed feed-post type that feed answers use, through
 * FeedPostProcessor.processAnswerFeedPosts. It differs from the feed mapper only in passing false
 * as the processor's second argument. Policies, context and entity mapper are passed on unchanged.
 * A null input maps to null, list mapping leaves out null results, and the not-null methods turn a
 * null result into an exception.
 */
package app.mapper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.mapper.Mapper;
import app.feed3.FeedChannelPolicy;
import contracts.FeedPostPolicy;
import app.helpers.FeedPostProcessor;

import com.dorriren.preggie.data.remote.answer.AnswerGroupPosts;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerFeedPosts;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class AnswerGroupPostsMapper implements Mapper<AnswerGroupPosts, ProcessedAnswerFeedPosts> {

  private final FeedPostPolicy promotionHelper;

  private final FeedChannelPolicy userResolver;

  @NonNull
  private final Context context;

  /**
   * Raw Mapper type, handed to the processor without being used here.
   */
  private final Mapper entityMapper;

  public AnswerGroupPostsMapper(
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
  public List<ProcessedAnswerFeedPosts> map(List<? extends AnswerGroupPosts> posts) {
    // A null or empty list returns a new empty list straight away.
    List<ProcessedAnswerFeedPosts> list = new ArrayList<>();
    if (posts == null || posts.isEmpty()) {
      return list;
    }
    for (AnswerGroupPosts post : posts) {
      ProcessedAnswerFeedPosts postList = toProcessedGroupPosts(post);
      // Skips null entries and any answer the processor maps to null.
      if (postList == null) {
        continue;
      }
      list.add(postList);
    }

    return list;
  }

  @Override
  public ProcessedAnswerFeedPosts map(AnswerGroupPosts from) {
    return toProcessedGroupPosts(from);
  }

  @Nullable
  public ProcessedAnswerFeedPosts toProcessedGroupPosts(@Nullable AnswerGroupPosts answer) {
    if (answer == null) {
      return null;
    }

    // Passing false here, against true in the feed mapper, is the only difference in behavior
    // between the two classes.
    return FeedPostProcessor.processAnswerFeedPosts(
        answer, false,
        promotionHelper,
        userResolver,
        context,
        entityMapper);
  }

  @NotNull
  public ProcessedAnswerFeedPosts toProcessedGroupPostsNotNull(AnswerGroupPosts groupPosts) {
    final ProcessedAnswerFeedPosts result = toProcessedGroupPosts(groupPosts);
    // Thrown for a null argument or a null processor result; the message includes the argument's
    // string form.
    if (result == null) {
      throw new NullPointerException(
          "error while mapNotNull() AnswerGroupPosts = " + groupPosts
      );
    }
    return result;
  }

  @Override
  public ProcessedAnswerFeedPosts mapNotNull(AnswerGroupPosts from) {
    return toProcessedGroupPostsNotNull(from);
  }
}
