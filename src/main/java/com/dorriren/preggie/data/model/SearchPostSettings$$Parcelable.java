package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for SearchPostSettings; it also writes the inherited SearchSettings fields, so IdentityCollection
 * field added to either class must be added to both write and read in the same position.
 */
public class SearchPostSettings$$Parcelable
   implements Parcelable
 {

  /**
   * The settings object that writeToParcel flattens and that getParcel returns.
   */
  private SearchPostSettings searchPostSettings;

  public SearchPostSettings$$Parcelable(SearchPostSettings settings) {
    this.searchPostSettings = settings;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each top-level write uses a new registry, so ids restart for every parcel.
    write(searchPostSettings, parcel, flags, new IdentityCollection());
  }

  /**
   * A repeat instance writes only its id; IdentityCollection new one writes the id then every field, in an order
   * read must match one for one.
   */
  public static void write(SearchPostSettings SearchPostSettings, Parcel parcel, int flags, IdentityCollection identityRegistry) {
    // A non-negative key means the instance was already written to this parcel, so only its id
    // follows.
    int id = identityRegistry.getKey(SearchPostSettings);
    if (id != -1) {
      parcel.writeInt(id);
    }
    else {
      id = identityRegistry.put(SearchPostSettings);
      parcel.writeInt(id);
      // Booleans travel as ints, 1 for true and 0 for false. read treats only 1 as true.
      parcel.writeInt(SearchPostSettings.isNewerFirst ? 1 : 0);
      parcel.writeString(SearchPostSettings.groupId);
      parcel.writeString(SearchPostSettings.userId);
      parcel.writeString(SearchPostSettings.regionName);
      parcel.writeInt(SearchPostSettings.pregnancy ? 1 : 0);
      // A nullable Integer is IdentityCollection marker int followed by the value only when non-null: null gives
      // -1, and 5 gives 1 then 5, so the two forms differ in length.
      if (SearchPostSettings.pregnancyMax == null) {
        parcel.writeInt(-1);
      }
      else {
        parcel.writeInt(1);
        parcel.writeInt(SearchPostSettings.pregnancyMax);
      }
      parcel.writeString(SearchPostSettings.query);
      parcel.writeString(SearchPostSettings.locality);
      parcel.writeInt(SearchPostSettings.mom ? 1 : 0);
      // cityId and regionId are written as plain ints with no null marker, unlike the four
      // nullable range bounds.
      parcel.writeInt(SearchPostSettings.cityId);
      parcel.writeInt(SearchPostSettings.planning ? 1 : 0);
      // childMonthMax follows the same marker form as pregnancyMax. For example, null writes one
      // int, -1, and 12 writes two, 1 and then 12.
      if (SearchPostSettings.childMonthMax == null) {
        parcel.writeInt(-1);
      }
      else {
        parcel.writeInt(1);
        parcel.writeInt(SearchPostSettings.childMonthMax);
      }
      parcel.writeString(SearchPostSettings.cityName);
      parcel.writeInt(SearchPostSettings.regionId);
      // pregnancyMin uses the marker form. Its position, after regionId and before countryCode,
      // must match read.
      if (SearchPostSettings.pregnancyMin == null) {
        parcel.writeInt(-1);
      }
      else {
        parcel.writeInt(1);
        parcel.writeInt(SearchPostSettings.pregnancyMin);
      }
      parcel.writeString(SearchPostSettings.countryCode);
      parcel.writeString(SearchPostSettings.countryName);
      // childMonthMin is the last field written. read takes it last, just before binding the id.
      if (SearchPostSettings.childMonthMin == null) {
        parcel.writeInt(-1);
      }
      else {
        parcel.writeInt(1);
        parcel.writeInt(SearchPostSettings.childMonthMin);
      }
    }
  }

  public static final Parcelable.Creator<SearchPostSettings$$Parcelable> CREATOR = new Parcelable.Creator<SearchPostSettings$$Parcelable>()
  {

    @Override
    public SearchPostSettings$$Parcelable createFromParcel(Parcel parcel) {
      // A new registry for each unparcel, which mirrors writeToParcel.
      return new SearchPostSettings$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public SearchPostSettings$$Parcelable[] newArray(int size) {
      return new SearchPostSettings$$Parcelable[size];
    }
  };

  /**
   * Reads the id and then, for a new instance, every field in write's order. A known id returns
   * the stored instance, and a reserved one throws. Each nullable bound takes one int when absent
   * and two when present.
   */
  public static SearchPostSettings read(Parcel parcel, IdentityCollection identityRegistry) {
    SearchPostSettings SearchPostSettings;
    int id = parcel.readInt();
    if (identityRegistry.containsKey(id)) {
      if (identityRegistry.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (SearchPostSettings)identityRegistry.get(id);
    }
    else {
      // The reservation is made before any field is read, so a nested reference to this object is
      // caught as a loop.
      int reservation = identityRegistry.reserve();
      SearchPostSettings = new SearchPostSettings();
      identityRegistry.put(reservation, SearchPostSettings);
      SearchPostSettings.isNewerFirst = parcel.readInt() == 1;
      SearchPostSettings.groupId = parcel.readString();
      SearchPostSettings.userId = parcel.readString();
      SearchPostSettings.regionName = parcel.readString();
      SearchPostSettings.pregnancy = parcel.readInt() == 1;
      // A marker below zero means null, and no value int follows. The marker 1 written for a
      // present value leads to one more readInt for the value.
      if (parcel.readInt() < 0) {
        SearchPostSettings.pregnancyMax = null;
      }
      else {
        SearchPostSettings.pregnancyMax = parcel.readInt();
      }
      SearchPostSettings.query = parcel.readString();
      SearchPostSettings.locality = parcel.readString();
      SearchPostSettings.mom = parcel.readInt() == 1;
      // Read as a plain int with no marker, matching the write.
      SearchPostSettings.cityId = parcel.readInt();
      SearchPostSettings.planning = parcel.readInt() == 1;
      if (parcel.readInt() < 0) {
        SearchPostSettings.childMonthMax = null;
      }
      else {
        SearchPostSettings.childMonthMax = parcel.readInt();
      }
      SearchPostSettings.cityName = parcel.readString();
      // regionId is a plain int like cityId, read without a null marker.
      SearchPostSettings.regionId = parcel.readInt();
      if (parcel.readInt() < 0) {
        SearchPostSettings.pregnancyMin = null;
      }
      else {
        SearchPostSettings.pregnancyMin = parcel.readInt();
      }
      SearchPostSettings.countryCode = parcel.readString();
      SearchPostSettings.countryName = parcel.readString();
      if (parcel.readInt() < 0) {
        SearchPostSettings.childMonthMin = null;
      }
      else {
        SearchPostSettings.childMonthMin = parcel.readInt();
      }
      // The instance is bound to its id only after every field, including the inherited ones, has
      // been read.
      identityRegistry.put(id, SearchPostSettings);
    }
    return SearchPostSettings;
  }

  public SearchPostSettings getSearchPostSettings() {
    return searchPostSettings;
  }

  public Object getParcel() {
    return getSearchPostSettings();
  }
}
