/*
 * Turns an InLineImage into an Android Parcelable by writing its fields one by one. writeToParcel
 * and CREATOR each start a new IdentityCollection and hand off to the static write and read. Other
 * wrappers can call those with a shared registry, so an instance that appears twice in one parcel
 * is written once and read back as one object. read must take values in the exact order write puts
 * them: id, date, selectedPosition, imagePath, originImagePath.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class InLineImage$$Parcelable
   implements Parcelable
 {

  private InLineImage inLineImage;

  public InLineImage$$Parcelable(InLineImage image) {
    this.inLineImage = image;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new registry for each top-level write means ids are numbered from scratch for every
    // parcel.
    write(inLineImage, parcel, flags, new IdentityCollection());
  }

  /**
   * A repeat instance writes only its id; IdentityCollection new one writes the id followed by all four fields.
   */
  public static void write(InLineImage InLineImage, Parcel parcel, int flags, IdentityCollection identityRegistry) {
    int id = identityRegistry.getKey(InLineImage);
    if (id != -1) {
      parcel.writeInt(id);
    }
    else {
      id = identityRegistry.put(InLineImage);
      parcel.writeInt(id);
      // The date goes through Java serialization, while the remaining fields use the Parcel's own
      // int and string writers.
      parcel.writeSerializable(InLineImage.date);
      parcel.writeInt(InLineImage.selectedPosition);
      parcel.writeString(InLineImage.imagePath);
      parcel.writeString(InLineImage.originImagePath);
    }
  }

  public static final Parcelable.Creator<InLineImage$$Parcelable> CREATOR = new Parcelable.Creator<InLineImage$$Parcelable>()
  {

    @Override
    public InLineImage$$Parcelable createFromParcel(Parcel parcel) {
      return new InLineImage$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public InLineImage$$Parcelable[] newArray(int size) {
      return new InLineImage$$Parcelable[size];
    }
  };

  /**
   * Reads one int id. A known id returns the stored instance without reading any fields. An
   * unknown id is followed by the four fields in write's order.
   */
  public static InLineImage read(Parcel parcel, IdentityCollection identityRegistry) {
    InLineImage InLineImage;
    int id = parcel.readInt();
    if (identityRegistry.containsKey(id)) {
      if (identityRegistry.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (InLineImage)identityRegistry.get(id);
    }
    else {
      // The object is reserved before its fields are read, so a read that is still in progress can
      // be told apart from a finished one.
      int reservation = identityRegistry.reserve();
      InLineImage = new InLineImage();
      identityRegistry.put(reservation, InLineImage);
      // This cast matches the writeSerializable call in write; changing the date's type on one
      // side only breaks the read.
      InLineImage.date = (Date)parcel.readSerializable();
      InLineImage.selectedPosition = parcel.readInt();
      InLineImage.imagePath = parcel.readString();
      InLineImage.originImagePath = parcel.readString();
      // The instance is bound to its id only after all four fields are filled.
      identityRegistry.put(id, InLineImage);
    }
    return InLineImage;
  }

  public InLineImage getInLineImage() {
    return inLineImage;
  }

  public Object getParcel() {
    return getInLineImage();
  }
}
