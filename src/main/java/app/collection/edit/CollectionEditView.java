/*
 * Operations the presenter uses to read and fill the form and to toggle submit.
 */
package app.collection.edit;

import com.dorriren.preggie.ui.base.BaseView;

public interface CollectionEditView extends BaseView {

    boolean isPublicChecked();

    void resetForm();

    String getTitle();

    void showCollection(String title, boolean isPublic);

    void setSubmitEnabled(boolean enabled);

}
