/*
 * Stores which create-post tab and group id were selected as a Realm object, and converts to and
 * from CreatePostParams. The constructor fixes the primary key at 0, so every instance targets the
 * same key. The tab is stored as the int from SelectedTab.getValue() and is mapped back to a
 * SelectedTab constant by a switch.
 */
package com.dorriren.preggie.data.model.realm;

import com.dorriren.preggie.data.model.CreatePostParams;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_dorriren_preggie_data_model_realm_RealmCreatePostParamsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmCreatePostParams extends RealmObject implements com_dorriren_preggie_data_model_realm_RealmCreatePostParamsRealmProxyInterface {

    @PrimaryKey
    private int id;

    private int selectedTab;

    private String selectedGroupId;

    public RealmCreatePostParams() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Every new instance gets key 0, so all saved params share a single primary key.
        realmSet$id(0);
    }

    public static RealmCreatePostParams fromCreatePostParams(CreatePostParams params) {
        // Neither converter checks for null, so a null params, realmParams or selectedTab throws
        // NullPointerException.
        RealmCreatePostParams realmParams = new RealmCreatePostParams();
        realmParams.setSelectedTab(params.selectedTab.getValue());
        realmParams.setSelectedGroupId(params.selectedGroupId);

        return realmParams;
    }

    public static CreatePostParams toCreatePostParams(RealmCreatePostParams realmParams) {
        CreatePostParams params = new CreatePostParams();

        // 1 maps to TAB_CHANNEL and 2 to TAB_PRIVATE; any other value, such as 0 or 7, falls back
        // to TAB_FEED.
        switch (realmParams.getSelectedTab()) {
            case 1: {
                params.selectedTab = CreatePostParams.SelectedTab.TAB_CHANNEL;
                break;
            }
            case 2: {
                params.selectedTab = CreatePostParams.SelectedTab.TAB_PRIVATE;
                break;
            }
            default: {
                params.selectedTab = CreatePostParams.SelectedTab.TAB_FEED;
                break;
            }
        }

        params.selectedGroupId = realmParams.getSelectedGroupId();

        return params;
    }

    public int getSelectedTab() {
        return realmGet$selectedTab();
    }

    public void setSelectedTab(int selectedTab) {
        realmSet$selectedTab(selectedTab);
    }

    public String getSelectedGroupId() {
        return realmGet$selectedGroupId();
    }

    public void setSelectedGroupId(String selectedGroupId) {
        realmSet$selectedGroupId(selectedGroupId);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$selectedTab() {
        return selectedTab;
    }

    @Override
    public String realmGet$selectedGroupId() {
        return selectedGroupId;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$selectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    @Override
    public void realmSet$selectedGroupId(String selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
    }
}
