/*
 * Adds dependency injection to the radar list fragment. A lazily built FragmentComponentManager
 * supplies the generated component, which is cast to MomsRadarFragmentInjector and used to fill
 * the fields of the concrete MomsRadarFragment. The Context and layout inflaters this fragment
 * hands out are wrapped so that lookups through them reach that component. Both onAttach overloads
 * first make sure the wrapper exists and then inject. The injected flag limits injection to one
 * run per instance, and the Activity overload checks that a repeated attach targets the same
 * activity.
 */
package ui.radar.moms;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.radar.list.RadarListFragment;

abstract class HiltBaseFragment extends RadarListFragment implements GeneratedComponentManagerHolder {

	private ContextWrapper contextWrapper;
	private boolean disableGetContext;
	/**
	 * Built on first use through double-checked locking on componentLock; volatile makes sure
	 * another thread never sees a half-built manager.
	 */
	private volatile FragmentComponentManager componentManagerCache;

	private final Object componentLock = new Object();

	public final FragmentComponentManager componentManager() {
		if (componentManagerCache == null) {
			synchronized (componentLock) {
				if (componentManagerCache == null) {
					componentManagerCache = createComponentManager();
				}
			}
		}
		return componentManagerCache;
	}

	/**
	 * Called at most once, inside the lock in componentManager, so an override only has to build a
	 * manager, not cache it.
	 */
	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	private void ensureContextWrapper() {
		if (contextWrapper == null) {
			// Created once and reused for every later getContext call; the flag is read from the
			// same base context at that moment.
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public Context getContext() {
		// While detached the base context is null, so this returns null unless the flag disables
		// that check; in that case the wrapper built earlier is still returned.
		if (super.getContext() == null && !disableGetContext) {
			return null;
		} else {
			ensureContextWrapper();
			return contextWrapper;
		}
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	/**
	 * Clones the inflater into a context bound to this fragment's component.
	 */
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);

		// The clone carries the component-aware context, so views inflated by this fragment
		// resolve against the fragment's component rather than the activity's.
		return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
	}

	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
		ensureContextWrapper();
		inject();
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Passes on the first attach, when no wrapper exists yet, or when the wrapper still
		// belongs to this same activity; otherwise it throws with the given message.
		Preconditions.checkState(
				contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments"
						+ " should not be retained.");
		ensureContextWrapper();
		inject();
	}

	/**
	 * Runs once per instance; the cast to MomsRadarFragment means only that subclass can use this
	 * base.
	 */
	protected void inject() {
		if (!injected) {
			injected = true;
			((MomsRadarFragmentInjector) generatedComponent())
					.inject((MomsRadarFragment) UnsafeCasts.unsafeCast(this));
		}
	}

	private boolean injected = false;
}
