/*
 * Post search settings built on SearchSettings, adding a user id, a group id and a sort direction.
 * The direction defaults to newest first.
 */
package com.dorriren.preggie.data.model;

public class SearchPostSettings extends SearchSettings{

    public String userId;
    public String groupId;

    //if false => older first
    public boolean isNewerFirst = true;

    public SearchPostSettings() {
    }

    /**
     * Copy constructor. With a null source, only the superclass constructor runs, and these three
     * fields keep their defaults, with isNewerFirst true.
     */
    public SearchPostSettings(SearchPostSettings searchSettings) {
        super(searchSettings);
        if (searchSettings == null) return;
        groupId = searchSettings.groupId;
        userId = searchSettings.userId;
        isNewerFirst = searchSettings.isNewerFirst;
    }
}
