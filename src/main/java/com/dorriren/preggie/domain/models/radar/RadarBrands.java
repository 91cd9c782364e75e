/*
 * Wraps the whole brand list as a single diffable item under a fixed id, so any two instances
 * count as the same item. Their item hash is hashCode over the list, so it changes whenever any
 * brand's deeplink or avatar, or the list order, changes.
 */
package com.dorriren.preggie.domain.models.radar;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@Parcel
public class RadarBrands implements DiffableListItem {

    /**
     * Starts empty. The list-taking constructor stores the caller's list itself, so later edits to
     * that list show here.
     */
    public List<RadarBrand> brands = new ArrayList<>();

    public RadarBrands() {
    }

    public RadarBrands(List<RadarBrand> brands) {
        this.brands = brands;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadarBrands radarBrands = (RadarBrands) o;
        return Objects.equals(brands, radarBrands.brands);
    }

    @Override
    public String getId() {
        return "RadarBrands";
    }

    @Override
    public int getItemHash() {
        // Uses RadarBrand.hashCode per element rather than RadarBrand.getItemHash, which is always
        // 0.
        return hashCode();
    }

    @Override
    public Object getPayload(DiffableListItem newItem) {
        return null;
    }

    @Override
    public int hashCode() {
        return Objects.hash(brands);
    }
}
