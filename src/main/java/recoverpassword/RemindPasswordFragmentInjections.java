/*
 * Static setters that write the fragment's presenter and helper fields directly, which requires
 * those fields to be non-private.
 */
package recoverpassword;

import com.dorriren.preggie.ui.base.ToolbarHost;

public abstract class RemindPasswordFragmentInjections {

    public static void injectPresenter(RemindPasswordFragment _this,
                                               RemindPasswordPresenter i) {
        _this.presenter = i;
    }

    public static void injectHelper(RemindPasswordFragment _this, ToolbarHost i) {
        _this.helper = i;
    }
}
