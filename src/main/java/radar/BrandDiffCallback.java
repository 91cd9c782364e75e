/*
 * Tells DiffUtil how two lists of radar brands line up, so the nested brand list can animate
 * inserts, removals and moves; a null list counts as empty.
 */
package radar;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.dorriren.preggie.domain.models.radar.RadarBrand;

import java.util.List;

class BrandDiffCallback extends DiffUtil.Callback {

  private final List oldBrands;
  private final List newBrands;

  BrandDiffCallback(List oldBrands, List newBrands) {
    this.newBrands = newBrands;
    this.oldBrands = oldBrands;
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    RadarBrand brand = (RadarBrand) oldBrands.get(oldItemPosition);
    RadarBrand radarBrand = (RadarBrand) newBrands.get(newItemPosition);
    // A null entry on either side never matches; otherwise two brands match when their deeplinks
    // are equal, which TextUtils.equals also reports when both are null.
    return !(brand == null || radarBrand == null) && TextUtils.equals(brand.deeplink, radarBrand.deeplink);
  }

  @Override
  public int getNewListSize() {
    return newBrands == null ? 0 : newBrands.size();
  }

  @Override
  public int getOldListSize() {
    return oldBrands == null ? 0 : oldBrands.size();
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    // Returning false makes DiffUtil report every matched pair as changed, so each kept brand is
    // rebound.
    return false;
  }
}
