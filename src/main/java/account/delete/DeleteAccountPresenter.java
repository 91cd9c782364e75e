/*
 * Contract the delete-account fragment drives: bind the view, report field changes, and request
 * deletion.
 */
package account.delete;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface DeleteAccountPresenter extends BaseFragmentPresenter
{
    void bindView(DeleteAccountView view, Bundle savedInstanceState);

    void setPassword(String password);
    void setReason(String reason);
    void setCheckState(boolean b);

    void confirmDelete();
}
