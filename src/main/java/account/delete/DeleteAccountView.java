package account.delete;

import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

/**
 * Callbacks the delete-account presenter drives on its screen.
 */
public interface DeleteAccountView extends ToolbarSearchView2, ScreenMarker2
{
    void restoreFields(String reason, String password, boolean checkboxState);

    void setDeleteEnabled(boolean enabled);

    void onAccountDeleted(String userId);

    void showDeleteDialog();
}
