/*
 * Lets a ChildNew cross an Android Parcel by writing its fields in one fixed sequence and reading
 * them back in the same order: birthday, uploadedFileName, gender, imagePath, name, position.
 * write and read each thread one IdentityCollection through the call, so an instance met a second
 * time becomes a bare identity number. writeToParcel and CREATOR each start a fresh collection, so
 * identity numbers are only meaningful inside a single parcel.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class ChildNew$$Parcelable implements Parcelable {

	private com.dorriren.preggie.data.model.ChildNew childNew$$0;

	public ChildNew$$Parcelable(com.dorriren.preggie.data.model.ChildNew childNew) {
		childNew$$0 = childNew;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(childNew$$0, parcel, flags, new IdentityCollection());
	}

	/**
	 * Each instance is written once; IdentityCollection repeat writes only its identity number, which read resolves
	 * to the same object.
	 */
	public static void write(com.dorriren.preggie.data.model.ChildNew childNew, Parcel parcel, int flags, IdentityCollection identityMap) {
		// getKey gives -1 for an instance this collection has not seen yet. Any other value means
		// it was already written, and only that number goes out.
		int identity = identityMap.getKey(childNew);
		if (identity != -1) {
			parcel.writeInt(identity);
			return;
		}
		// The instance is registered before its fields are written. Any later occurrence in the
		// same write therefore collapses to this identity number.
		identity = identityMap.put(childNew);
		parcel.writeInt(identity);
		parcel.writeLong(childNew.birthday);
		parcel.writeString(childNew.uploadedFileName);
		// Gender travels as its enum name, with null kept as null; read calls valueOf, so IdentityCollection
		// renamed constant fails there.
		parcel.writeString(childNew.gender == null ? null : childNew.gender.name());
		parcel.writeString(childNew.imagePath);
		parcel.writeString(childNew.name);
		parcel.writeInt(childNew.position);
	}

	/**
	 * Returns the very instance passed to the constructor or rebuilt by CREATOR, not a copy.
	 */
	public com.dorriren.preggie.data.model.ChildNew getParcel() {
		return childNew$$0;
	}

	public static final Parcelable.Creator<ChildNew$$Parcelable> CREATOR = new Parcelable.Creator<ChildNew$$Parcelable>() {
		@Override
		public ChildNew$$Parcelable[] newArray(int size) {
			return new ChildNew$$Parcelable[size];
		}

		@Override
		public ChildNew$$Parcelable createFromParcel(Parcel parcel) {
			return new ChildNew$$Parcelable(read(parcel, new IdentityCollection()));
		}
	};

	public static com.dorriren.preggie.data.model.ChildNew read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		// A known identity whose object is still only IdentityCollection reservation means construction is cycling
		// back on itself.
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.dorriren.preggie.data.model.ChildNew) identityMap.get(identity);
		}
		com.dorriren.preggie.data.model.ChildNew childNew;
		// A slot is reserved and filled with the empty instance before any field is read, so the
		// instance is known to the map while it is being built.
		int reservation = identityMap.reserve();
		childNew = new com.dorriren.preggie.data.model.ChildNew();
		identityMap.put(reservation, childNew);
		childNew.birthday = parcel.readLong();
		childNew.uploadedFileName = parcel.readString();
		String gender = parcel.readString();
		childNew.gender = gender == null ? null : Gender.valueOf(gender);
		childNew.imagePath = parcel.readString();
		childNew.name = parcel.readString();
		childNew.position = parcel.readInt();
		// The finished object is stored under the identity read from the parcel, so later
		// back-references to that number in the same parcel return this instance.
		identityMap.put(identity, childNew);
		return childNew;
	}
}
