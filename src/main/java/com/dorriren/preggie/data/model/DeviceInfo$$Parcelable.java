/*
 * Moves a DeviceInfo across an Android Parcel. write emits an identity number, then the locales
 * list as a count followed by its strings, then nine string fields; read consumes the same
 * sequence into a new instance. A shared IdentityCollection turns a repeat of the same object into
 * just its identity number. It also holds a reservation while an instance is being built, so a
 * loop back to it throws. All eleven fields are carried, including the plain locale string and
 * deviceId.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class DeviceInfo$$Parcelable implements Parcelable {
  private com.dorriren.preggie.data.model.DeviceInfo deviceInfo$$0;

  public DeviceInfo$$Parcelable(com.dorriren.preggie.data.model.DeviceInfo deviceInfo) {
    deviceInfo$$0 = deviceInfo;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new IdentityCollection per top-level write means repeated objects are only shared within
    // this one parcel.
    write(deviceInfo$$0,parcel,flags,new IdentityCollection());
  }

  public static void write(com.dorriren.preggie.data.model.DeviceInfo deviceInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(deviceInfo);
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    identity = identityMap.put(deviceInfo);
    parcel.writeInt(identity);
    // -1 means IdentityCollection null list, so read can tell null from empty; size 0 becomes an empty list.
    if (deviceInfo.locales == null) {
      parcel.writeInt(-1);
    } else {
      // Example: locales holding two strings writes 2 followed by those two strings, and read
      // rebuilds a list of size 2.
      parcel.writeInt(deviceInfo.locales.size());
      for (java.lang.String locale : deviceInfo.locales) {
          parcel.writeString(locale);
      }
    }
    // The nine strings must be read in exactly this order. Swapping two of them silently moves
    // values between fields rather than failing.
    parcel.writeString(deviceInfo.appVersion);
    parcel.writeString(deviceInfo.osVersion);
    parcel.writeString(deviceInfo.os);
    parcel.writeString(deviceInfo.advId);
    parcel.writeString(deviceInfo.model);
    parcel.writeString(deviceInfo.locale);
    parcel.writeString(deviceInfo.deviceId);
    parcel.writeString(deviceInfo.pushToken);
    parcel.writeString(deviceInfo.manufacturer);
  }

  public com.dorriren.preggie.data.model.DeviceInfo getParcel() {
    return deviceInfo$$0;
  }

  public static final Creator<DeviceInfo$$Parcelable> CREATOR = new Creator<DeviceInfo$$Parcelable>() {
    @Override
    public DeviceInfo$$Parcelable[] newArray(int size) {
      return new DeviceInfo$$Parcelable[size];
    }

    @Override
    public DeviceInfo$$Parcelable createFromParcel(Parcel parcel) {
      return new DeviceInfo$$Parcelable(read(parcel,new IdentityCollection()));
    }
  };

  public static com.dorriren.preggie.data.model.DeviceInfo read(Parcel parcel, IdentityCollection identityMap) {
    // An identity already in the map means this object was fully read earlier in the parcel, and
    // that same instance is returned.
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.dorriren.preggie.data.model.DeviceInfo) identityMap.get(identity);
    }
    com.dorriren.preggie.data.model.DeviceInfo deviceInfo;
    int reservation = identityMap.reserve();
    deviceInfo = new com.dorriren.preggie.data.model.DeviceInfo();
    identityMap.put(reservation,deviceInfo);
    // The count written by write; 0 gives an empty ArrayList, not null.
    int size = parcel.readInt();
    java.util.ArrayList<java.lang.String> locales;
    // Any negative count, not only -1, is taken as IdentityCollection null list.
    if (size < 0) {
      locales = null;
    } else {
      locales = new java.util.ArrayList<java.lang.String>(size);
      for (int index = 0; index < size; index++) {
          locales.add(parcel.readString());
      }
    }
    // Assigns the field directly rather than through setLocale, so a null list stays null instead
    // of being wrapped.
    deviceInfo.locales = locales;
    deviceInfo.appVersion = parcel.readString();
    deviceInfo.osVersion = parcel.readString();
    deviceInfo.os = parcel.readString();
    deviceInfo.advId = parcel.readString();
    deviceInfo.model = parcel.readString();
    deviceInfo.locale = parcel.readString();
    deviceInfo.deviceId = parcel.readString();
    deviceInfo.pushToken = parcel.readString();
    deviceInfo.manufacturer = parcel.readString();
    // Registering under the parcel's identity lets later back-references in this parcel resolve to
    // this instance.
    identityMap.put(identity,deviceInfo);
    return deviceInfo;
  }
}
