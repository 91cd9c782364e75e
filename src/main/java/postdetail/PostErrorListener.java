/*
 * Handles a failed post load for a PostPresenter. A 404 replaces the screen with an error view
 * built from fixed title, message and illustration resources, and any other code shows a generic
 * message. A retry reloads the post id fixed at construction.
 */
package postdetail;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BasePresenter;

import app.error.ErrorViewBuilder;

class PostErrorListener implements BasePresenter.ErrorListener
{
    final String postId;
    final PostPresenter presenter;

    PostErrorListener(PostPresenter presenter, String postId)
    {
        this.presenter = presenter;
        this.postId = postId;
    }

    @Override
    public void onErrorCode(int errorCode)
    {
        if (errorCode == 404) {
            ErrorViewBuilder b = ErrorViewBuilder
                    .builder()
                    .setTitleRes(R.string.label_unknownError)
                    .setMessageRes(R.string.msg_networkIsUnavailableText)
                    .setIllustrationRes(R.drawable.ic_error_default);
            presenter.getAttachedView().showErrorView(b);
        }
        else {
            ((BasePresenter<?>) presenter).navigator.showMessage(R.string.msg_errorNotSpecified);
        }
    }

    @Override
    public void updateItems()
    {
        // The retry goes through the presenter's normal load path, so a successful result hides
        // the error view in onPostLoaded.
        presenter.loadPost(postId);
    }
}
