/*
 * View contract for the radar list that adds nothing to the inherited radar list view.
 */
package app.radar;

public interface RadarListView extends app.radar.list.RadarListView {
}
