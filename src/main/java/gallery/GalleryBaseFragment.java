/*
 * Wires Hilt injection by hand. componentManager lazily creates one FragmentComponentManager,
 * generatedComponent asks it for the component, and onAttach casts that component to
 * GalleryFragmentInjector to inject this fragment.
 */
package gallery;

import android.content.Context;

import com.dorriren.preggie.ui.base.BaseToolbarFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of the gallery grid: builds the fragment's component on first use and injects the
 * fragment once, at its first attach.
 */
abstract class GalleryBaseFragment extends BaseToolbarFragment implements GeneratedComponentManagerHolder {

    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The flag stops a second injection when the same fragment instance is attached again;
        // super.onAttach runs first so the fragment has its host before the component is built.
        if (!injected) {
            injected = true;
            ((GalleryFragmentInjector) generatedComponent()).injectFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field makes the unlocked read see a fully built
        // manager, and the second check under the lock keeps two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
