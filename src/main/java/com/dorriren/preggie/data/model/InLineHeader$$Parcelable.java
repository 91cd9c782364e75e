package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps an InLineHeader for Parcel transport; only an identity id goes into the parcel, as the
 * class has no state.
 */
public class InLineHeader$$Parcelable
   implements Parcelable
 {

  private InLineHeader inLineHeader;

  public InLineHeader$$Parcelable(InLineHeader header) {
    this.inLineHeader = header;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(inLineHeader, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes the registry id of an instance already seen, otherwise registers it and writes the new
   * id; both paths write one int, so read must consume exactly one.
   */
  public static void write(InLineHeader InLineHeader, Parcel parcel, int flags, IdentityCollection identityRegistry) {
    int id = identityRegistry.getKey(InLineHeader);
    if (id != -1) {
      parcel.writeInt(id);
    }
    else {
      id = identityRegistry.put(InLineHeader);
      parcel.writeInt(id);
    }
  }

  public static final Parcelable.Creator<InLineHeader$$Parcelable> CREATOR = new Parcelable.Creator<InLineHeader$$Parcelable>()
  {

    @Override
    public InLineHeader$$Parcelable createFromParcel(Parcel parcel) {
      return new InLineHeader$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public InLineHeader$$Parcelable[] newArray(int size) {
      return new InLineHeader$$Parcelable[size];
    }
  };

  /**
   * Reads one int id; an id the registry already holds returns that same instance, so shared
   * references stay shared after IdentityCollection round trip.
   */
  public static InLineHeader read(Parcel parcel, IdentityCollection identityRegistry) {
    InLineHeader InLineHeader;
    int id = parcel.readInt();
    if (identityRegistry.containsKey(id)) {
      // An id that is known but not yet filled means IdentityCollection cycle through construction, which cannot be
      // resolved, so reading stops.
      if (identityRegistry.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (InLineHeader)identityRegistry.get(id);
    }
    else {
      // The object is stored under IdentityCollection reservation before the id, mirroring the readers that fill
      // fields, where nested reads of it must find it.
      int reservation = identityRegistry.reserve();
      InLineHeader = new InLineHeader();
      identityRegistry.put(reservation, InLineHeader);
      identityRegistry.put(id, InLineHeader);
    }
    return InLineHeader;
  }

  public InLineHeader getInLineHeader() {
    return inLineHeader;
  }

  public Object getParcel() {
    return getInLineHeader();
  }
}
