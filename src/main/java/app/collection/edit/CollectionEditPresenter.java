/*
 * Presenter contract for the collection form: the fragment calls setArgs and then attachView when
 * its view is created, and forwards submit actions and title edits.
 */
package app.collection.edit;

import android.os.Bundle;

import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.util.ArrayList;

public interface CollectionEditPresenter extends BaseFragmentPresenter {

    void setArgs(int mode, ArrayList<String> postIds, BookmarkCollection collection, String collectionFromId);

    void attachView(CollectionEditView view, Bundle savedInstanceState);

    void onSubmit();

    void onTitleChanged();

}
