/*
 * Contract that the generated component is cast to in HiltBaseFragment.inject so it can fill a
 * MomsRadarFragment.
 */
package ui.radar.moms;

public interface MomsRadarFragmentInjector {
	void inject(MomsRadarFragment momsRadarFragment);
}
