/*
 * Callbacks the radar presenter uses to push items, spinner state and restoration permission to
 * the screen.
 */
package com.dorriren.preggie.ui.radar;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.List;

import app.articles.DiffableListItem;

public interface RadarView extends BaseView {

    void setItems(List<DiffableListItem> itemsList);

    void setSwipeAnimationVisible(boolean isVisible);

    void allowStateRestoration();
}
