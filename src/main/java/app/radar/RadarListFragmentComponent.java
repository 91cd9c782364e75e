/*
 * Entry point that HiltMvpFragment.inject calls to fill a RadarListFragment's members.
 */
package app.radar;

public interface RadarListFragmentComponent {

    void inject(RadarListFragment radarListFragment);

}
