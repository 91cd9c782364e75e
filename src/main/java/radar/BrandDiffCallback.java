package radar;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.dorriren.preggie.domain.models.radar.RadarBrand;

import java.util.List;

/**
 * Pairs old and new brand lists for DiffUtil; a null list counts as empty.
 */
class BrandDiffCallback extends DiffUtil.Callback {

  private final List newBrands;
  private final List oldBrands;

  BrandDiffCallback(List oldBrands, List newBrands) {
    this.oldBrands = newBrands;
    this.newBrands = oldBrands;
  }

  @Override
  public boolean areItemsTheSame(int newItemPosition, int oldItemPosition) {
    RadarBrand brand = (RadarBrand) newBrands.get(newItemPosition);
    RadarBrand radarBrand = (RadarBrand) oldBrands.get(oldItemPosition);
    // Two brands are one item when both are non-null and their deeplinks match; TextUtils.equals
    // treats two null deeplinks as equal.
    return !(brand == null || radarBrand == null) && TextUtils.equals(brand.deeplink, radarBrand.deeplink);
  }

  @Override
  public int getNewListSize() {
    return oldBrands == null ? 0 : oldBrands.size();
  }

  @Override
  public int getOldListSize() {
    return newBrands == null ? 0 : newBrands.size();
  }

  @Override
  public boolean areContentsTheSame(int newItemPosition, int oldItemPosition) {
    return false;
  }
}
