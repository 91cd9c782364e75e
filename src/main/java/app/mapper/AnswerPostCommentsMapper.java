/*
 * Maps a page of post comments into its processed form. toProcessedPostComments runs
 * FeedPostProcessor.processComments over the comments, with the page's users and the flag false.
 * It then copies the users, comments and paging flags into the result. It also sets the page's
 * oldest and newest comment ids from the returned pair. List mapping drops null results, and the
 * not-null variants throw on null input.
 */
package app.mapper;

import android.util.Pair;

import androidx.annotation.Nullable;

import app.core.mapper.Mapper;
import app.helpers.FeedPostProcessor;

import com.dorriren.preggie.data.remote.answer.AnswerPostComments;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerPostComments;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class AnswerPostCommentsMapper implements Mapper<AnswerPostComments, ProcessedAnswerPostComments> {

  @Override
  public List<ProcessedAnswerPostComments> map(List<? extends AnswerPostComments> postCommentsList) {
    // A null or empty input gives a new empty list.
    List<ProcessedAnswerPostComments> list = new ArrayList<>();
    if (postCommentsList == null || postCommentsList.isEmpty()) {
      return list;
    }
    for (AnswerPostComments postComment : postCommentsList) {
      ProcessedAnswerPostComments entity = toProcessedPostComments(postComment);
      // Only a null element maps to null, so only null entries are skipped.
      if (entity == null) {
        continue;
      }
      list.add(entity);
    }
    return list;
  }

  @Override
  public ProcessedAnswerPostComments map(AnswerPostComments from) {
    return toProcessedPostComments(from);
  }

  @Nullable
  public ProcessedAnswerPostComments toProcessedPostComments(@Nullable AnswerPostComments postComments) {
    if (postComments == null) {
      return null;
    }

    // The pair's first value is stored as the page's oldest comment id and its second value as the
    // newest.
    final Pair<String, String> search = FeedPostProcessor.processComments(
        postComments.comments,
        postComments.users,
        false
    );

    final ProcessedAnswerPostComments result = new ProcessedAnswerPostComments();
    // The users and comments are the same list objects as in the input, after processing.
    result.users = postComments.users;
    result.comments = postComments.comments;
    result.hasNewerComments = postComments.hasNewerComments;
    result.hasOlderComments = postComments.hasOlderComments;
    result.oldestCommentIdInPage = search.first;
    result.newestCommentIdInPage = search.second;

    return result;
  }

  @NotNull
  public ProcessedAnswerPostComments toProcessedPostCommentsNotNull(AnswerPostComments postComments) {
    final ProcessedAnswerPostComments result = toProcessedPostComments(postComments);
    // Happens only when the argument itself is null.
    if (result == null) {
      throw new NullPointerException(
          "error while mapNotNull() AnswerPostComments = " + postComments
      );
    }
    return result;
  }

  @Override
  public ProcessedAnswerPostComments mapNotNull(AnswerPostComments from) {
    return toProcessedPostCommentsNotNull(from);
  }
}
