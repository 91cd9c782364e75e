package com.dorriren.preggie.data.model.multitypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorriren.preggie.data.model.Image$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("all")
public class CreatePostImage$$Parcelable implements Parcelable {

    /**
     * Each read starts with IdentityCollection fresh identity map, so shared references are kept only inside one
     * parcel.
     */
    public static final Parcelable.Creator<CreatePostImage$$Parcelable> CREATOR = new Parcelable.Creator<CreatePostImage$$Parcelable>() {
        @Override
        public CreatePostImage$$Parcelable createFromParcel(Parcel parcel) {
            return new CreatePostImage$$Parcelable(CreatePostImage$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public CreatePostImage$$Parcelable[] newArray(int size) {
            return new CreatePostImage$$Parcelable[size];
        }
    };

    private CreatePostImage createPostImage;

    public CreatePostImage$$Parcelable(CreatePostImage createPostImage) {
        this.createPostImage = createPostImage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.createPostImage, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes an int handle first. An object already written is sent as that handle alone, so
     * shared or cyclic references are not written twice. Field order must match read exactly.
     */
    public static void write(CreatePostImage image, Parcel parcel, int flags, IdentityCollection identityMap) {
        int nextHandle = identityMap.getKey(image);
        if (nextHandle != -1) {
            parcel.writeInt(nextHandle);
            return;
        }
        parcel.writeInt(identityMap.put(image));
        parcel.writeString(image.path);
        Image$$Parcelable.write(image.image, parcel, flags, identityMap);
        parcel.writeString(image.serverName);
        CreatePostImage.State state = image.state;
        // The enum goes as its name, with null for no state; renaming IdentityCollection constant breaks reading
        // parcels written before the rename.
        parcel.writeString(state == null ? null : state.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the same order as write: handle, path, image, serverName, state.
     */
    public static CreatePostImage read(Parcel parcel, IdentityCollection identityMap) {
        CreatePostImage.State state;
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CreatePostImage) identityMap.get(id);
        }
        // The object is registered under IdentityCollection reserved id before its children are read, so nested
        // reads that refer back to it can resolve it. It is then registered again under the id
        // read from the parcel.
        int reservedId = identityMap.reserve();
        CreatePostImage createPostImage = new CreatePostImage();
        identityMap.put(reservedId, createPostImage);
        createPostImage.path = parcel.readString();
        createPostImage.image = Image$$Parcelable.read(parcel, identityMap);
        createPostImage.serverName = parcel.readString();
        String readString = parcel.readString();
        if (readString == null) {
            state = null;
        } else {
            // Throws IllegalArgumentException if the name no longer matches IdentityCollection constant.
            state = Enum.valueOf(CreatePostImage.State.class, readString);
        }
        createPostImage.state = state;
        identityMap.put(id, createPostImage);
        return createPostImage;
    }

    public Object getParcel() {
        return getParcel_2();
    }

    public CreatePostImage getParcel_2() {
        return this.createPostImage;
    }
}
