/*
 * Injection runs in onAttach through the component of a FragmentComponentManager that is created
 * together with the fragment. The injected flag limits injection to once per instance, even when
 * the same instance is attached again. componentManager and generatedComponent are final, so
 * subclasses cannot swap out the component.
 */
package app.thanks2;

import android.content.Context;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base of the weekly thanks dialog: the fragment graph of the activity it is shown on injects it once, when
 * it is first attached. The overlay colour is the colour of the dialog's window around its card.
 */
public abstract class BaseDialogFragment extends com.dorriren.preggie.ui.base.BaseDialogFragment
        implements GeneratedComponentManagerHolder {

    /** What the fragment graph implements to inject the dialog. */
    public interface Injector {
        void injectDialog(ThanksWeeklyDialog dialog);
    }

    private final FragmentComponentManager componentManager = new FragmentComponentManager(this);
    private boolean injected;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!injected) {
            // The flag is set before injecting. The cast that follows throws ClassCastException
            // unless this instance is a ThanksWeeklyDialog.
            injected = true;
            ((Injector) generatedComponent()).injectDialog((ThanksWeeklyDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    /**
     * Only passes the colour on to setWindowBackgroundColor.
     */
    protected void setOverlayColor(int color) {
        setWindowBackgroundColor(color);
    }
}
