/*
 * Marker view type for the moms radar screen; it adds nothing to RadarListView, and the presenter
 * casts its attached view to it.
 */
package ui.radar.moms;

import app.radar.list.RadarListView;

public interface MomsRadarView extends RadarListView {

}
