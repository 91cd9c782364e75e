/*
 * Base class for SignupFragment following the Hilt fragment pattern. On attach it wraps the
 * context and injects once through the fragment component. getContext and the layout inflater then
 * hand out the Hilt wrapper, so views and view models get injected dependencies. The component
 * manager is created lazily under double-checked locking.
 */
package signup;

import app.session.RevealFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltBaseFragment extends RevealFragment implements GeneratedComponentManagerHolder {

/**
 * Volatile so the unlocked first check in componentManager sees a fully built manager.
 */
private volatile FragmentComponentManager componentCache;

private final Object componentLock = new Object();

/**
 * Guards inject, so the two onAttach variants and any repeated attach inject only once.
 */
private boolean injected = false;

private ContextWrapper contextWrapper;

@Override
public void onAttach(Context context) {
super.onAttach(context);
ensureContext();
inject();
}

@Override
public void onAttach(Activity activity) {
super.onAttach(activity);
// Rejects reattaching to a different activity, because the wrapper and the component were built
// for the first one.
ContextWrapper wrapper = contextWrapper;
Preconditions.checkState(
wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
"onAttach called multiple times with different Context! Hilt Fragments"
+ " should not be retained.");
ensureContext();
inject();
}

private boolean contextAttached;

/**
 * The wrapper is built once. contextAttached records whether Hilt's getContext flag is disabled
 * for this context.
 */
private void ensureContext() {
if (contextWrapper == null) {
contextWrapper =
    FragmentComponentManager.createContextWrapper(
        super.getContext(), this);
contextAttached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
}
}

@Override
public android.content.Context getContext() {
// Returns null while the fragment is detached, unless contextAttached was set; otherwise it always
// returns the wrapper.
if (super.getContext() == null && !contextAttached) {
return null;
}
ensureContext();
return contextWrapper;
}

public final FragmentComponentManager componentManager() {
if (componentCache == null) {
synchronized (componentLock) {
if (componentCache == null) {
componentCache = createComponentManager();
}
}
}
return componentCache;
}

/**
* Creates the component manager. This method can be overridden to return a different component
* manager if necessary.
*/
protected FragmentComponentManager createComponentManager() {
return new FragmentComponentManager(this);
}

@Override
public final Object generatedComponent() {
return componentManager().generatedComponent();
}

/**
 * Casts the component to SignupFragmentInjector and this object to SignupFragment. The class
 * therefore works only as SignupFragment's base, and any other subclass fails the cast at attach.
 */
protected void inject() {
if (!injected) {
injected = true;
((SignupFragmentInjector) generatedComponent()).
injectFragment((SignupFragment) UnsafeCasts.unsafeCast(this));
}
}

@Override
public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
// View models come from Hilt's factory, which wraps the default one.
return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
}

@Override
public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
// The cloned inflater carries a Hilt context wrapper, so inflated views can be injected.
return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
}
}
