/*
 * Writes AnswerSearchUsersTop to an Android Parcel and reads it back through Parceler's
 * IdentityCollection. write emits an int handle and, for an instance not yet seen, the counters
 * list as a size followed by each element through DiscoveryCounter$$Parcelable. read consumes the
 * same ints in the same order and returns the instance already built for a known handle. One
 * collection is shared by all nested calls of a pass, and CREATOR starts each pass with a new one.
 */
package com.dorriren.preggie.data.remote.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorriren.preggie.data.model.DiscoveryCounter;
import com.dorriren.preggie.data.model.DiscoveryCounter$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class AnswerSearchUsersTop$$Parcelable implements Parcelable {
    private AnswerSearchUsersTop answerSearchUsersTop$$0;

    public AnswerSearchUsersTop$$Parcelable(AnswerSearchUsersTop answerSearchUsersTop$$0) {
        this.answerSearchUsersTop$$0 = answerSearchUsersTop$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(answerSearchUsersTop$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(AnswerSearchUsersTop answerSearchUsersTop, Parcel parcel, int flags, IdentityCollection topStackMap) {
        // getKey gives -1 for an instance not yet recorded in this pass; any other value is its
        // earlier handle, and only that handle is written.
        int identity = topStackMap.getKey(answerSearchUsersTop);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put records the instance and returns its new handle, which comes first so read can
            // tell a full entry from a back-reference.
            parcel.writeInt(topStackMap.put(answerSearchUsersTop));
            if (answerSearchUsersTop.counters == null) {
                // A size of -1 marks IdentityCollection null list, distinct from an empty list of size 0.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(answerSearchUsersTop.counters.size());
                for (DiscoveryCounter secondaryKey : answerSearchUsersTop.counters) {
                    // The same topStackMap goes to each element so nested objects share one handle
                    // space with this one.
                    DiscoveryCounter$$Parcelable.write(secondaryKey, parcel, flags, topStackMap);
                }
            }
        }
    }

    public static final Parcelable.Creator<AnswerSearchUsersTop$$Parcelable> CREATOR = new Creator<AnswerSearchUsersTop$$Parcelable>() {
        @Override
        public AnswerSearchUsersTop$$Parcelable createFromParcel(Parcel source) {
            return new AnswerSearchUsersTop$$Parcelable(AnswerSearchUsersTop$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public AnswerSearchUsersTop$$Parcelable[] newArray(int size) {
            return new AnswerSearchUsersTop$$Parcelable[size];
        }
    };

    public static AnswerSearchUsersTop read(Parcel parcel$$0, IdentityCollection topStackMap) {
        int handle = parcel$$0.readInt();
        // A known handle means the object was already read; return that instance instead of
        // building IdentityCollection new one.
        if (topStackMap.containsKey(handle)) {
            if (topStackMap.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AnswerSearchUsersTop) topStackMap.get(handle);
        }
        // The new instance is registered before its counters are read, so its entry exists while
        // the nested reads run.
        int identity = topStackMap.reserve();
        AnswerSearchUsersTop view$$0 = new AnswerSearchUsersTop();
        topStackMap.put(identity, view$$0);
        // For a list written with 3 counters this reads 3, pre-sizes the ArrayList to 3 and
        // performs three nested reads.
        int size = parcel$$0.readInt();
        ArrayList<DiscoveryCounter> token$$0;
        // Any negative size restores IdentityCollection null list, matching the -1 written for null.
        if (size < 0) {
            token$$0 = null;
        } else {
            token$$0 = new ArrayList<DiscoveryCounter>(size);
            for (int i = 0; i < size; i++) {
                token$$0.add(DiscoveryCounter$$Parcelable.read(parcel$$0, topStackMap));
            }
        }
        view$$0.counters = token$$0;
        // Also stored under the handle read from the parcel, so a later occurrence of that handle
        // returns this instance.
        topStackMap.put(handle, view$$0);
        return view$$0;
    }

    public AnswerSearchUsersTop getParcel() {
        return answerSearchUsersTop$$0;
    }
}
