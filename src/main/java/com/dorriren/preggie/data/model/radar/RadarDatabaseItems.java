/*
 * Bundles the radar's block order, the pregnancy widget's expanded flag and one raw Flowable for
 * each list block.
 */
package com.dorriren.preggie.data.model.radar;

import io.reactivex.rxjava3.core.Flowable;

import java.util.TreeMap;

public class RadarDatabaseItems {

    /**
     * TreeMap keeps its keys sorted, so iteration gives blocks in ascending position order. For
     * example, keys put as 2, 0, 1 come back as 0, 1, 2. Putting a position twice keeps only the
     * last block.
     */
    public TreeMap<Integer, RadarBlockType> orderedBlocks;

    public boolean pregnancyWidgetExpanded;

    public Flowable momsTop;

    public Flowable momsAround;

    public Flowable extensions;

    public Flowable channels;

    public Flowable brands;

    @Override
    public String toString() {
        return "RadarDatabaseItems{" +
                "orderedBlocks=" + orderedBlocks +
                ", pregnancyWidgetExpanded=" + pregnancyWidgetExpanded +
                ", momsTop=" + momsTop +
                ", momsAround=" + momsAround +
                ", extensions=" + extensions +
                ", channels=" + channels +
                ", brands=" + brands +
                '}';
    }

}
