/*
 * Parcels a DiscoveryCategoryChannels in the same layout as the applications wrapper, but its
 * items are Group objects handled by Group$$Parcelable. The sequence is identity number, then item
 * count or -1, then each group, then resource, seeAllUrl, type and title, and read must follow it
 * exactly. One IdentityCollection spans the whole call tree, so a Group repeated in the list, or
 * this object met again, is written once and afterwards referred to by number.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class DiscoveryCategoryChannels$$Parcelable implements Parcelable {
  private com.dorriren.preggie.data.model.DiscoveryCategoryChannels discoveryCategoryChannels$$0;

  public DiscoveryCategoryChannels$$Parcelable(com.dorriren.preggie.data.model.DiscoveryCategoryChannels channels) {
    discoveryCategoryChannels$$0 = channels;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // CREATOR likewise starts a fresh collection, so identity numbers only mean something inside
    // one parcel.
    write(discoveryCategoryChannels$$0,parcel,flags,new IdentityCollection());
  }

  /**
   * Groups are written with the same identity map, so IdentityCollection repeated group is written once as IdentityCollection
   * back-reference.
   */
  public static void write(com.dorriren.preggie.data.model.DiscoveryCategoryChannels channels, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(channels);
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    identity = identityMap.put(channels);
    parcel.writeInt(identity);
    // -1 marks IdentityCollection null list, kept apart from an empty one.
    if (channels.items == null) {
      parcel.writeInt(-1);
    } else {
      // Example: three groups write 3 followed by three Group records. An empty list writes 0 and
      // reads back as an empty list, not null.
      parcel.writeInt(channels.items.size());
      for (com.dorriren.preggie.data.model.Group group : channels.items) {
          com.dorriren.preggie.data.model.Group$$Parcelable.write(group,parcel,flags,identityMap);
      }
    }
    // This order must match the four readString calls at the end of read. Adding a field in only
    // one of the two places misaligns every later value.
    parcel.writeString(channels.resource);
    parcel.writeString(channels.seeAllUrl);
    parcel.writeString(channels.type);
    parcel.writeString(channels.title);
  }

  public com.dorriren.preggie.data.model.DiscoveryCategoryChannels getParcel() {
    return discoveryCategoryChannels$$0;
  }

  public static final Creator<DiscoveryCategoryChannels$$Parcelable> CREATOR = new Creator<DiscoveryCategoryChannels$$Parcelable>() {
    @Override
    public DiscoveryCategoryChannels$$Parcelable[] newArray(int size) {
      return new DiscoveryCategoryChannels$$Parcelable[size];
    }

    @Override
    public DiscoveryCategoryChannels$$Parcelable createFromParcel(Parcel parcel) {
      return new DiscoveryCategoryChannels$$Parcelable(read(parcel,new IdentityCollection()));
    }
  };

  public static com.dorriren.preggie.data.model.DiscoveryCategoryChannels read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known identity whose instance is still being built signals IdentityCollection cycle and throws.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.dorriren.preggie.data.model.DiscoveryCategoryChannels) identityMap.get(identity);
    }
    com.dorriren.preggie.data.model.DiscoveryCategoryChannels channels;
    int reservation = identityMap.reserve();
    channels = new com.dorriren.preggie.data.model.DiscoveryCategoryChannels();
    // The unfinished instance fills its reservation before any group is read, so the map knows
    // about it during the nested reads.
    identityMap.put(reservation,channels);
    int size = parcel.readInt();
    java.util.ArrayList<com.dorriren.preggie.data.model.Group> items;
    // Any negative count restores IdentityCollection null list.
    if (size < 0) {
      items = null;
    } else {
      items = new java.util.ArrayList<com.dorriren.preggie.data.model.Group>(size);
      for (int index = 0; index < size; index++) {
          items.add(com.dorriren.preggie.data.model.Group$$Parcelable.read(parcel,identityMap));
      }
    }
    // Assigned only after the loop finishes. If Group$$Parcelable.read throws, the exception
    // propagates and no channels object is returned.
    channels.items = items;
    channels.resource = parcel.readString();
    channels.seeAllUrl = parcel.readString();
    channels.type = parcel.readString();
    channels.title = parcel.readString();
    // Registering under the parcel's identity lets later references to that number resolve to this
    // instance.
    identityMap.put(identity,channels);
    return channels;
  }
}
