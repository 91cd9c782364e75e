/*
 * Converts app data to and from storable forms: Bundles travel as marshalled Parcel bytes, lists
 * and UI state as Java object-serialization bytes, and model objects and arrays as JSON text
 * through Gson. Each writer pairs with a reader: bundleToBytes with bundleFromBytes, listToBytes
 * with the list readers, stateToBytes with deserializeUiState, and toJson with the typed fromJson
 * methods. A null input gives null back everywhere except the JSON list readers, which give an
 * empty list. Byte-stream failures are printed rather than thrown, so a failed read or write
 * returns null just as a null input does.
 */
package app.data.converter;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.chat.Sticker;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.profile.FamilyMember;
import com.dorriren.preggie.data.model.room.relation.ChatCollectionCache;
import com.dorriren.preggie.data.model.room.relation.ChatReplyCache;
import com.dorriren.preggie.data.model.room.relation.ChatShareCache;
import com.dorriren.preggie.data.model.room.relation.ChatStickerCache;
import com.dorriren.preggie.data.model.room.relation.ChatSystemCache;
import com.dorriren.preggie.ui.base.mvi.UiState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class SerializationUtil {
    public static Bundle bundleFromBytes(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        Parcel obtain = Parcel.obtain();
        // unmarshall copies the raw bytes in but leaves the data position at their end, so the
        // reset to 0 is what lets readBundle start from the first byte.
        obtain.unmarshall(bArr, 0, bArr.length);
        obtain.setDataPosition(0);
        // The post model's class loader is passed so that Parcelable model classes stored inside
        // the Bundle can be resolved when it is read.
        Bundle readBundle = obtain.readBundle(BasePost.class.getClassLoader());
        // Recycling returns the Parcel to the platform pool, so it must come after the read, and
        // the Parcel must not be touched afterwards.
        obtain.recycle();
        return readBundle;
    }

    public static byte[] bundleToBytes(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Parcel obtain = Parcel.obtain();
        bundle.setClassLoader(ClassLoader.getSystemClassLoader());
        // The Bundle writes itself into the Parcel, and marshall then copies out the Parcel's
        // bytes in the form bundleFromBytes loads back.
        bundle.writeToParcel(obtain, 0);
        byte[] marshall = obtain.marshall();
        obtain.recycle();
        return marshall;
    }

    public static byte[] listToBytes(List items) {
        if (items == null) {
            return null;
        }
        byte[] byteList = null;
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(byteOut)) {
            // Java serialization writes the list and, recursively, its elements, so each element
            // must be Serializable. Otherwise a NotSerializableException, which is an IOException,
            // is caught below and null is returned.
            oos.writeObject(items);

            byteList = byteOut.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteList;
    }

    public static byte[] stateToBytes(UiState items) {
        if (items == null) {
            return null;
        }
        byte[] byteList = null;
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(byteOut)) {
            // The whole UiState object graph is serialized, so any field that is not Serializable
            // makes the write fail and the method return null.
            oos.writeObject(items);

            byteList = byteOut.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteList;
    }

    public static ChatCollectionCache chatCollectionCacheFromJson(String data) {
        // Gson returns null for null JSON input instead of throwing, and the single-object readers
        // below pass that null on.
        return new Gson().fromJson(data, ChatCollectionCache.class);
    }

    public static ChatReplyCache chatReplyCacheFromJson(String data) {
        return new Gson().fromJson(data, ChatReplyCache.class);
    }

    public static ChatShareCache chatShareCacheFromJson(String data) {
        return new Gson().fromJson(data, ChatShareCache.class);
    }

    public static ChatStickerCache chatStickerCacheFromJson(String data) {
        return new Gson().fromJson(data, ChatStickerCache.class);
    }

    public static ChatSystemCache chatSystemCacheFromJson(String data) {
        return new Gson().fromJson(data, ChatSystemCache.class);
    }

    public static List childListFromJson(String data) {
        // Parsing into an array avoids a generic type token. For example, a JSON array of two
        // objects gives a Child array of length 2.
        Child[] objects = new Gson().fromJson(data, Child[].class);
        // Gson yields null for null input or a JSON null, and that becomes an immutable empty
        // list. Otherwise Arrays.asList wraps the array in a fixed-size list, so entries can be
        // replaced but not added or removed.
        return objects == null ? Collections.emptyList() : Arrays.asList(objects);
    }

    public static List deserializeArrayList(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ArrayList list = null;
        try (ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
             ObjectInputStream ois = new ObjectInputStream(bais)) {
            // The stored object must be an ArrayList. Any other type throws a ClassCastException,
            // which is caught, so the method returns null, as it also does for corrupt bytes or
            // for a class that cannot be found at read time.
            list = (ArrayList) ois.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
        }
        return list;

    }

    public static List familyMemberListFromJson(String data) {
        FamilyMember[] objects = new Gson().fromJson(data, FamilyMember[].class);
        return objects == null ? Collections.emptyList() : Arrays.asList(objects);
    }

    public static Image imageFromJson(String data) {
        return new Gson().fromJson(data, Image.class);
    }

    public static List integerListFromJson(String data) {
        // A list that can change: the relation cache removes relations from it in place.
        Integer[] objects = new Gson().fromJson(data, Integer[].class);
        // Only the non-empty path copies into a new ArrayList. For null input the immutable empty
        // list is what comes back.
        return objects == null ? Collections.emptyList() : new ArrayList<>(Arrays.asList(objects));
    }

    public static List deserializeList(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ArrayList list = null;
        try (ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
             ObjectInputStream ois = new ObjectInputStream(bais)) {
            // Same contract as deserializeArrayList: an ArrayList on success, and null on null
            // input or on any read, class or cast failure.
            list = (ArrayList) ois.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
        }
        return list;

    }

    public static List stickerListFromJson(String data) {
        Sticker[] objects = new Gson().fromJson(data, Sticker[].class);
        return objects == null ? Collections.emptyList() : Arrays.asList(objects);
    }

    /**
     * The JSON text of a stored column value; null stays null.
     */
    public static String toJson(Object object) {
        return toJsonOrNull(object);
    }

    public static String toJsonOrNull(Object object) {
        if (object == null) {
            return null;
        }
        Gson gson = new Gson();
        // toJson(Object) uses the object's runtime class and, by Gson's default, writes its
        // non-transient fields, ready for the matching fromJson reader.
        return gson.toJson(object);
    }

    public static List textMarkupUrlListFromJson(String data) {
        TextMarkupUrl[] objects = new Gson().fromJson(data, TextMarkupUrl[].class);
        return objects == null ? Collections.emptyList() : Arrays.asList(objects);
    }

    public static UiState deserializeUiState(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        UiState ui = null;
        try (ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
             ObjectInputStream ois = new ObjectInputStream(bais)) {
            // Reads back what stateToBytes wrote. If the bytes hold another type, the cast fails
            // and the caught exception leaves the result null.
            ui = (UiState) ois.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
        }
        return ui;

    }

    public static List deserializeSerializableList(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ArrayList list = null;
        try (ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
             ObjectInputStream ois = new ObjectInputStream(bais)) {
            // Behaves like the other list readers: null on null input or on any failure.
            list = (ArrayList) ois.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
        }
        return list;

    }
}
