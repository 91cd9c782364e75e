/*
 * Turns an InviteUser into a Parcelable. The static write puts out an id and then nine fields, and
 * the static read rebuilds them in the same order. writeToParcel and CREATOR each use a new
 * IdentityCollection, so an instance seen twice in one parcel is written once and read back as one
 * shared object.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class InviteUser$$Parcelable
   implements Parcelable
 {

  private InviteUser inviteUser;

  public InviteUser$$Parcelable(InviteUser user) {
    this.inviteUser = user;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The registry lives for this one call only, so ids are not shared across separate parcels.
    write(inviteUser, parcel, flags, new IdentityCollection());
  }

  /**
   * Booleans go out as 1 or 0; IdentityCollection repeat instance writes only its id and no fields.
   */
  public static void write(InviteUser InviteUser, Parcel parcel, int flags, IdentityCollection identityRegistry) {
    int id = identityRegistry.getKey(InviteUser);
    if (id != -1) {
      parcel.writeInt(id);
    }
    else {
      id = identityRegistry.put(InviteUser);
      parcel.writeInt(id);
      // Booleans are written as ints. read treats only 1 as true, so any other value reads back as
      // false.
      parcel.writeInt(InviteUser.isError ? 1 : 0);
      parcel.writeString(InviteUser.phone);
      parcel.writeString(InviteUser.socialId);
      parcel.writeString(InviteUser.name);
      parcel.writeInt(InviteUser.isRequestInProgress ? 1 : 0);
      // This is the model's own id string and is separate from the registry id written just above.
      parcel.writeString(InviteUser.id);
      parcel.writeString(InviteUser.avatar);
      parcel.writeString(InviteUser.email);
      parcel.writeInt(InviteUser.isSuccess ? 1 : 0);
    }
  }

  public static final Parcelable.Creator<InviteUser$$Parcelable> CREATOR = new Parcelable.Creator<InviteUser$$Parcelable>()
  {

    @Override
    public InviteUser$$Parcelable createFromParcel(Parcel parcel) {
      return new InviteUser$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public InviteUser$$Parcelable[] newArray(int size) {
      return new InviteUser$$Parcelable[size];
    }
  };

  /**
   * Mirrors write. A known id returns the stored instance. A reserved id means the object is still
   * being built, and reading stops. A new id reads the nine fields in write's order, and moving
   * any one of them shifts every field after it.
   */
  public static InviteUser read(Parcel parcel, IdentityCollection identityRegistry) {
    InviteUser InviteUser;
    int id = parcel.readInt();
    if (identityRegistry.containsKey(id)) {
      if (identityRegistry.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (InviteUser)identityRegistry.get(id);
    }
    else {
      // Reserved before the fields are read, so a half-built instance can be detected.
      int reservation = identityRegistry.reserve();
      InviteUser = new InviteUser();
      identityRegistry.put(reservation, InviteUser);
      InviteUser.isError = parcel.readInt() == 1;
      InviteUser.phone = parcel.readString();
      InviteUser.socialId = parcel.readString();
      InviteUser.name = parcel.readString();
      InviteUser.isRequestInProgress = parcel.readInt() == 1;
      InviteUser.id = parcel.readString();
      InviteUser.avatar = parcel.readString();
      InviteUser.email = parcel.readString();
      InviteUser.isSuccess = parcel.readInt() == 1;
      // The id is bound only once the instance is complete.
      identityRegistry.put(id, InviteUser);
    }
    return InviteUser;
  }

  public InviteUser getInviteUser() {
    return inviteUser;
  }

  public Object getParcel() {
    return getInviteUser();
  }
}
