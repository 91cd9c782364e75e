package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for InstallInfo; the five strings travel in IdentityCollection fixed order that read must follow
 * exactly.
 */
public class InstallInfo$$Parcelable
   implements Parcelable
 {

  private InstallInfo installInfo;

  public InstallInfo$$Parcelable(InstallInfo info) {
    this.installInfo = info;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(installInfo, parcel, flags, new IdentityCollection());
  }

  /**
   * A repeat instance writes only its id; IdentityCollection first sight writes the id then afStatus, campaign,
   * clickTime, installTime and mediaSource.
   */
  public static void write(InstallInfo InstallInfo, Parcel parcel, int flags, IdentityCollection identityRegistry) {
    int id = identityRegistry.getKey(InstallInfo);
    if (id != -1) {
      parcel.writeInt(id);
    }
    else {
      id = identityRegistry.put(InstallInfo);
      parcel.writeInt(id);
      parcel.writeString(InstallInfo.afStatus);
      parcel.writeString(InstallInfo.campaign);
      parcel.writeString(InstallInfo.clickTime);
      parcel.writeString(InstallInfo.installTime);
      parcel.writeString(InstallInfo.mediaSource);
    }
  }

  public static final Parcelable.Creator<InstallInfo$$Parcelable> CREATOR = new Parcelable.Creator<InstallInfo$$Parcelable>()
  {

    @Override
    public InstallInfo$$Parcelable createFromParcel(Parcel parcel) {
      return new InstallInfo$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public InstallInfo$$Parcelable[] newArray(int size) {
      return new InstallInfo$$Parcelable[size];
    }
  };

  /**
   * Mirrors write: one id, then, only for IdentityCollection new id, the five strings in the same order; any
   * reordering shifts every later field.
   */
  public static InstallInfo read(Parcel parcel, IdentityCollection identityRegistry) {
    InstallInfo InstallInfo;
    int id = parcel.readInt();
    if (identityRegistry.containsKey(id)) {
      if (identityRegistry.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (InstallInfo)identityRegistry.get(id);
    }
    else {
      // The object is reserved before its fields are read and bound to its id only after, so IdentityCollection
      // half-built instance can be told apart and cycles detected.
      int reservation = identityRegistry.reserve();
      InstallInfo = new InstallInfo();
      identityRegistry.put(reservation, InstallInfo);
      InstallInfo.afStatus = parcel.readString();
      InstallInfo.campaign = parcel.readString();
      InstallInfo.clickTime = parcel.readString();
      InstallInfo.installTime = parcel.readString();
      InstallInfo.mediaSource = parcel.readString();
      identityRegistry.put(id, InstallInfo);
    }
    return InstallInfo;
  }

  public InstallInfo getInstallInfo() {
    return installInfo;
  }

  public Object getParcel() {
    return getInstallInfo();
  }
}
