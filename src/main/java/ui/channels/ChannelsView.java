/*
 * View type with no members of its own, so presenters can accept the channels fragment.
 */
package ui.channels;

import app.radar.list.RadarListView;

public interface ChannelsView extends RadarListView {

}
