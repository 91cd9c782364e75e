/*
 * View type for the apps list; it adds nothing to RadarListView.
 */
package app.apps.ui;

import app.radar.list.RadarListView;

public interface AppsListView extends RadarListView {
}
