/*
 * Wraps an AdvertisementPost so it can travel in an Android Parcel, writing only an identity
 * number and no field data. Writing asks an IdentityCollection for the object's key, or registers
 * the object to get one, and stores that int. Reading takes the int back. A known key returns the
 * cached instance. An unknown key yields a fresh empty AdvertisementPost registered under both a
 * reserved slot and the read key. The CREATOR rebuilds the wrapper with a new collection for each
 * parcel.
 */
package com.dorriren.preggie.data.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class AdvertisementPost$$Parcelable implements Parcelable {

    private AdvertisementPost advertisementPost;

    public AdvertisementPost$$Parcelable(AdvertisementPost adv){
        advertisementPost = adv;
    }

    public static final Creator<AdvertisementPost$$Parcelable> CREATOR = new Creator<AdvertisementPost$$Parcelable>() {
        @Override
        public AdvertisementPost$$Parcelable createFromParcel(Parcel in) {
            // A new IdentityCollection per call means identity keys are shared only within this
            // one read.
            return new AdvertisementPost$$Parcelable(AdvertisementPost$$Parcelable.read(in, new IdentityCollection()));
        }

        @Override
        public AdvertisementPost$$Parcelable[] newArray(int size) {
            return new AdvertisementPost$$Parcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static AdvertisementPost read(Parcel parcel, IdentityCollection types) {
        int id = parcel.readInt();
        // A key already seen in this read resolves to the same instance, while a key that is still
        // only reserved is treated as an instance loop and aborts.
        if (types.containsKey(id)){
            if (types.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AdvertisementPost)types.get(id);
        }else {
            // Both the reserved slot and the incoming key map to the new object, so later
            // occurrences of the read key return it.
            int mapId = types.reserve();
            AdvertisementPost obj = new AdvertisementPost();
            types.put(mapId, obj);
            types.put(id, obj);
            return obj;
        }
    }

    public static void write(AdvertisementPost input, Parcel parcel, int flags, IdentityCollection types) {
        // A key of -1 means the object is not registered yet; registering it returns a new key,
        // which is written instead.
        int id = types.getKey(input);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            parcel.writeInt(types.put(input));
        }
    }

    public Object getParcel() {
        return getPost();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        write(advertisementPost, dest, flags, new IdentityCollection());
    }

    public AdvertisementPost getPost() {
        return advertisementPost;
    }
}
