/*
 * Carries a MenuBottomItem through an Android Parcel field by field. write emits the item's
 * identity int and, on its first appearance in the IdentityCollection, imageResId, text, type and
 * a marked text color. read mirrors that order and returns an already registered instance for a
 * repeated id. A new item is registered under a reserved id while its fields are filled, and under
 * the parcel's id once all are read.
 */
package com.dorriren.preggie.widget;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class MenuBottomItem$$Parcelable implements Parcelable {
    public static final Parcelable.Creator<MenuBottomItem$$Parcelable> CREATOR = new Parcelable.Creator<MenuBottomItem$$Parcelable>() {
        @Override
        public MenuBottomItem$$Parcelable createFromParcel(Parcel parcel) {
            return new MenuBottomItem$$Parcelable(MenuBottomItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public MenuBottomItem$$Parcelable[] newArray(int i) {
            return new MenuBottomItem$$Parcelable[i];
        }
    };
    /**
     * The wrapped item, handed back by getMenuBottomItem and getParcel.
     */
    private MenuBottomItem menuBottomItem$$0;

    public MenuBottomItem$$Parcelable(MenuBottomItem menuBottomItem$$2) {
        menuBottomItem$$0 = menuBottomItem$$2;
    }

    public static MenuBottomItem read(Parcel parcel, IdentityCollection identityCollection) {
        // The leading identity lets IdentityCollection repeated item come back as the same instance.
        int readInt = parcel.readInt();
        if (identityCollection.containsKey(readInt)) {
            if (identityCollection.isReserved(readInt)) {
                // A reserved id is an item whose fields are still being read, so it cannot be
                // returned yet.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MenuBottomItem) identityCollection.get(readInt);
        }
        int reservedId = identityCollection.reserve();
        MenuBottomItem menuBottomItem = new MenuBottomItem();
        identityCollection.put(reservedId, menuBottomItem);
        // These reads must keep write's order: imageResId, text, type, then the color marker.
        menuBottomItem.imageResId = parcel.readInt();
        menuBottomItem.text = parcel.readString();
        menuBottomItem.type = parcel.readInt();
        // A negative marker means the text color was not set
        menuBottomItem.textColor = parcel.readInt() < 0 ? null : parcel.readInt();
        identityCollection.put(readInt, menuBottomItem);
        return menuBottomItem;
    }

    /**
     * Only IdentityCollection first occurrence writes its fields; later ones write just their identity.
     */
    public static void write(MenuBottomItem menuBottomItem$$2, Parcel parcel, int i, IdentityCollection identityCollection) {
        // -1 from getKey marks an item not yet in this collection.
        int identity = identityCollection.getKey(menuBottomItem$$2);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(menuBottomItem$$2));
        // Example: an item with image 7, text "Home", type 2 and no color writes a new id, 7,
        // "Home", 2 and -1; with a color, the item ends with 1 and then the color.
        parcel.writeInt(menuBottomItem$$2.imageResId);
        parcel.writeString(menuBottomItem$$2.text);
        parcel.writeInt(menuBottomItem$$2.type);
        // -1 marks IdentityCollection null color; 1 is followed by the color value. A color alone could not tell
        // null from any int.
        if (menuBottomItem$$2.textColor == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
        parcel.writeInt(menuBottomItem$$2.textColor);
        }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Object getParcel() {
        return getMenuBottomItem();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection per top-level write, matching the fresh one CREATOR reads with.
        write(menuBottomItem$$0, parcel, flags, new IdentityCollection());
    }

    public MenuBottomItem getMenuBottomItem() {
        return menuBottomItem$$0;
    }
}
