/*
 * Parcels a DiscoveryCategoryApplications. write emits the identity number, the item count, each
 * Application through Application$$Parcelable with the same IdentityCollection, and then the four
 * inherited strings. read consumes the same order into a new instance. Because the collection is
 * shared with the nested calls, an Application that appears twice in one write is stored once. The
 * type string travels as a plain field, so the subclass that comes back is decided by which
 * wrapper is used, not by the value of type.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class DiscoveryCategoryApplications$$Parcelable implements Parcelable {
  private com.dorriren.preggie.data.model.DiscoveryCategoryApplications discoveryCategoryApplications$$0;

  public DiscoveryCategoryApplications$$Parcelable(com.dorriren.preggie.data.model.DiscoveryCategoryApplications applications) {
    discoveryCategoryApplications$$0 = applications;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new IdentityCollection per top-level write limits sharing to the object graph being
    // parcelled now.
    write(discoveryCategoryApplications$$0,parcel,flags,new IdentityCollection());
  }

  public static void write(com.dorriren.preggie.data.model.DiscoveryCategoryApplications applications, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(applications);
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    // Registering before the items are written means any later occurrence of this same group
    // during the write is emitted as its identity number alone.
    identity = identityMap.put(applications);
    parcel.writeInt(identity);
    // -1 stands for IdentityCollection null list; read builds an empty list for size 0.
    if (applications.items == null) {
      parcel.writeInt(-1);
    } else {
      // Example: two applications write 2, then the two records produced by
      // Application$$Parcelable.write, in list order.
      parcel.writeInt(applications.items.size());
      for (com.dorriren.preggie.data.model.Application application : applications.items) {
          com.dorriren.preggie.data.model.Application$$Parcelable.write(application,parcel,flags,identityMap);
      }
    }
    // The base fields come after the items in IdentityCollection fixed order: resource, seeAllUrl, type, title.
    parcel.writeString(applications.resource);
    parcel.writeString(applications.seeAllUrl);
    parcel.writeString(applications.type);
    parcel.writeString(applications.title);
  }

  public com.dorriren.preggie.data.model.DiscoveryCategoryApplications getParcel() {
    return discoveryCategoryApplications$$0;
  }

  public static final Creator<DiscoveryCategoryApplications$$Parcelable> CREATOR = new Creator<DiscoveryCategoryApplications$$Parcelable>() {
    @Override
    public DiscoveryCategoryApplications$$Parcelable[] newArray(int size) {
      return new DiscoveryCategoryApplications$$Parcelable[size];
    }

    @Override
    public DiscoveryCategoryApplications$$Parcelable createFromParcel(Parcel parcel) {
      return new DiscoveryCategoryApplications$$Parcelable(read(parcel,new IdentityCollection()));
    }
  };

  public static com.dorriren.preggie.data.model.DiscoveryCategoryApplications read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known identity whose object is still unfinished means IdentityCollection cycle, and reading stops.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.dorriren.preggie.data.model.DiscoveryCategoryApplications) identityMap.get(identity);
    }
    com.dorriren.preggie.data.model.DiscoveryCategoryApplications applications;
    int reservation = identityMap.reserve();
    applications = new com.dorriren.preggie.data.model.DiscoveryCategoryApplications();
    identityMap.put(reservation,applications);
    // Read from the same position where write put the count, directly after the identity number.
    int size = parcel.readInt();
    java.util.ArrayList<com.dorriren.preggie.data.model.Application> items;
    // Any negative count gives IdentityCollection null list.
    if (size < 0) {
      items = null;
    } else {
      items = new java.util.ArrayList<com.dorriren.preggie.data.model.Application>(size);
      for (int index = 0; index < size; index++) {
          // Nested reads use this same identityMap, so Application back-references are resolved
          // against instances already read from this parcel.
          items.add(com.dorriren.preggie.data.model.Application$$Parcelable.read(parcel,identityMap));
      }
    }
    // The list is only assigned after every item has been read; an exception from a nested read
    // propagates and no group is returned.
    applications.items = items;
    applications.resource = parcel.readString();
    applications.seeAllUrl = parcel.readString();
    applications.type = parcel.readString();
    applications.title = parcel.readString();
    // Storing the finished group under the parcel's identity lets later references to that number
    // in the same parcel return this object.
    identityMap.put(identity,applications);
    return applications;
  }
}
