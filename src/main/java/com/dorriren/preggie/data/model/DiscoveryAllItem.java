/*
 * Common type for items grouped by DiscoveryAllItemsGroup, each exposing a string id.
 */
package com.dorriren.preggie.data.model;

public interface DiscoveryAllItem {
    String getId();
}
