/*
 * Presenter contract for the comment complaint screen: it takes the reported comment, then the
 * view and its saved state.
 */
package app.complain;

import android.os.Bundle;

import app.reporting.ComplainBasePresenter;
import app.reporting.ComplainBaseView;

import com.dorriren.preggie.domain.models.complain.ComplainComment;

public interface ComplainPresenter extends ComplainBasePresenter {
    void loadComment(ComplainComment comment);
    void attachView(ComplainBaseView view, Bundle savedState);
}
