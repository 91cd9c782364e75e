/*
 * Turns a MentionSuggest into a Parcelable. Its static write and read put out and take in an id
 * and then six fields in a fixed order. writeToParcel and CREATOR each start with a new
 * IdentityCollection, so repeated references within one parcel are written once and read back as
 * the same instance.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class MentionSuggest$$Parcelable
   implements Parcelable
 {

  private MentionSuggest mentionSuggest;

  public MentionSuggest$$Parcelable(MentionSuggest suggest) {
    this.mentionSuggest = suggest;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new registry for each parcel means ids begin from a clean state every time.
    write(mentionSuggest, parcel, flags, new IdentityCollection());
  }

  /**
   * A repeat instance writes only its id; IdentityCollection new one writes the id then the six fields, with
   * isSelected as 1 or 0.
   */
  public static void write(MentionSuggest MentionSuggest, Parcel parcel, int flags, IdentityCollection identityRegistry) {
    // getKey returns -1 for an instance not yet written; any other value is the id it was given
    // earlier.
    int id = identityRegistry.getKey(MentionSuggest);
    if (id != -1) {
      parcel.writeInt(id);
    }
    else {
      id = identityRegistry.put(MentionSuggest);
      parcel.writeInt(id);
      parcel.writeString(MentionSuggest.userLogin);
      parcel.writeString(MentionSuggest.userAvatar);
      // isSelected is written as 1 or 0, and read at the same position compares it with 1.
      parcel.writeInt(MentionSuggest.isSelected ? 1 : 0);
      parcel.writeString(MentionSuggest.userInitials);
      parcel.writeString(MentionSuggest.userLocation);
      parcel.writeString(MentionSuggest.userId);
    }
  }

  public static final Parcelable.Creator<MentionSuggest$$Parcelable> CREATOR = new Parcelable.Creator<MentionSuggest$$Parcelable>()
  {

    @Override
    public MentionSuggest$$Parcelable createFromParcel(Parcel parcel) {
      return new MentionSuggest$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public MentionSuggest$$Parcelable[] newArray(int size) {
      return new MentionSuggest$$Parcelable[size];
    }
  };

  /**
   * Reads fields in exactly write's order; IdentityCollection known id returns the shared instance without reading
   * fields.
   */
  public static MentionSuggest read(Parcel parcel, IdentityCollection identityRegistry) {
    MentionSuggest MentionSuggest;
    int id = parcel.readInt();
    if (identityRegistry.containsKey(id)) {
      if (identityRegistry.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      // When an object appears twice in one parcel, the second read returns the first instance
      // instead of a copy.
      return (MentionSuggest)identityRegistry.get(id);
    }
    else {
      // Reserved before reading so IdentityCollection nested reference to this object is detected as IdentityCollection loop rather
      // than read again.
      int reservation = identityRegistry.reserve();
      // A new instance is filled field by field in write's order: login, avatar, isSelected,
      // initials, location, userId.
      MentionSuggest = new MentionSuggest();
      identityRegistry.put(reservation, MentionSuggest);
      MentionSuggest.userLogin = parcel.readString();
      MentionSuggest.userAvatar = parcel.readString();
      MentionSuggest.isSelected = parcel.readInt() == 1;
      MentionSuggest.userInitials = parcel.readString();
      MentionSuggest.userLocation = parcel.readString();
      MentionSuggest.userId = parcel.readString();
      // The id is registered only after all six fields are set, so a lookup by id never finds a
      // partly filled instance.
      identityRegistry.put(id, MentionSuggest);
    }
    return MentionSuggest;
  }

  public MentionSuggest getMentionSuggest() {
    return mentionSuggest;
  }

  public Object getParcel() {
    return getMentionSuggest();
  }
}
