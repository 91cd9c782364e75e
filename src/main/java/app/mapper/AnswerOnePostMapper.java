/*
 * Builds the processed view of a single post together with its comment threads. It changes the
 * incoming answer in place: it makes sure a users list exists and attaches the matching owner and
 * the last likes to the post. It then sets the promotion and thanks flags through the injected
 * policy. Next it runs FeedPostProcessor.processComments over the regular comments and the top
 * comments, using the shared users list. The result copies these pieces and takes the oldest and
 * newest comment ids from the regular-comments pass.
 */
package app.mapper;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.mapper.Mapper;
import contracts.FeedPostPolicy;
import app.helpers.FeedPostProcessor;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerOnePost;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerOnePost;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class AnswerOnePostMapper implements Mapper<AnswerOnePost, ProcessedAnswerOnePost> {

  @NonNull
  private final FeedPostPolicy promotionHelper;

  public AnswerOnePostMapper(@NonNull FeedPostPolicy promotionHelper) {
    this.promotionHelper = promotionHelper;
  }

  @Override
  public List<ProcessedAnswerOnePost> map(List<? extends AnswerOnePost> posts) {
    List<ProcessedAnswerOnePost> list = new ArrayList<>();
    if (posts == null || posts.isEmpty()) {
      return list;
    }
    for (AnswerOnePost post : posts) {
      ProcessedAnswerOnePost postList = toProcessedOnePost(post);
      if (postList == null) {
        continue;
      }
      list.add(postList);
    }
    return list;
  }

  @Override
  public ProcessedAnswerOnePost map(AnswerOnePost from) {
    return toProcessedOnePost(from);
  }

  @Nullable
  public ProcessedAnswerOnePost toProcessedOnePost(@Nullable AnswerOnePost onepost) {
    if (onepost == null) {
      return null;
    }
    if (onepost.users == null) {
      // Replacing null with an empty list means the result's users field is never null for a
      // non-null answer.
      onepost.users = new ArrayList<>();
    }
    if (!onepost.users.isEmpty()) {
      // Takes the first user whose id equals the post's ownerId; if no user matches, the post's
      // owner stays as it was.
      for (UserShort user : onepost.users) {
        if (user.id.equals(onepost.post.ownerId)) {
          onepost.post.owner = user;
          break;
        }
      }
    }

    onepost.post.lastLikes = onepost.lastLikes;

    // The flags are set after the owner is attached, so the policy calls receive the post with its
    // owner already resolved.
    onepost.post.needHeaderPromotionHelper = promotionHelper.isPromoPost(onepost.post);
    onepost.post.needThanks = promotionHelper.isNotOwnPost(onepost.post);

    // Only this pass's returned pair is kept: the first value becomes oldestCommentId and the
    // second becomes newestCommentId.
    final Pair<String, String> search = FeedPostProcessor.processComments(onepost.comments, onepost.users, false);
    // Run with true as the last argument; its returned pair is not used.
    FeedPostProcessor.processComments(onepost.topComments, onepost.users, true);

    final ProcessedAnswerOnePost post = new ProcessedAnswerOnePost();
    post.post = onepost.post;
    post.users = onepost.users;
    post.comments = onepost.comments;
    post.topComments = onepost.topComments;
    // The paging flags are copied as they are from the answer.
    post.hasNewerComments = onepost.hasNewerComments;
    post.hasOlderComments = onepost.hasOlderComments;
    post.oldestCommentId = search.first;
    post.newestCommentId = search.second;

    return post;
  }

  @NotNull
  public ProcessedAnswerOnePost toProcessedOnePostNotNull(AnswerOnePost answerOnePost) {
    final ProcessedAnswerOnePost result = toProcessedOnePost(answerOnePost);
    if (result == null) {
      throw new NullPointerException(
          "error while mapNotNull() AnswerOnePost = " + answerOnePost
      );
    }
    return result;
  }

  @Override
  public ProcessedAnswerOnePost mapNotNull(AnswerOnePost from) {
    return toProcessedOnePostNotNull(from);
  }
}
