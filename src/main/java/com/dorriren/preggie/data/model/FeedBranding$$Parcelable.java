/*
 * Flattens a FeedBranding, including its logo Image, into a Parcel and rebuilds it. writeToParcel
 * and CREATOR start a new IdentityCollection and delegate to write() and read(). The logo is
 * handled by Image$$Parcelable using that same collection. Fields follow the order pixelView,
 * isTracked, logo, id, text, url, trackingId, and read() must follow the same order exactly.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class FeedBranding$$Parcelable
    implements Parcelable
{
    public static final Parcelable.Creator<FeedBranding$$Parcelable> CREATOR = new Parcelable.Creator<FeedBranding$$Parcelable>() {


        public FeedBranding$$Parcelable createFromParcel(Parcel parcel) {
            return new FeedBranding$$Parcelable(FeedBranding$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public FeedBranding$$Parcelable[] newArray(int size) {
            return new FeedBranding$$Parcelable[size];
        }

    }
    ;
    private FeedBranding feedBranding$$0;

    public FeedBranding$$Parcelable(FeedBranding feedBranding$$2) {
        feedBranding$$0 = feedBranding$$2;
    }

    /**
     * The parcel opens with the int that write() put first. Depending on the checks made on that
     * int, the method throws the instance-loop exception, returns an object already rebuilt, or
     * builds a new FeedBranding and reads its fields in write() order.
     */
    public static FeedBranding read(Parcel parcel$$1, IdentityCollection identitySet$$1) {
        int int$$0 = parcel$$1.readInt();
        if (identitySet$$1.a(int$$0)) {
            if (identitySet$$1.d(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (FeedBranding)identitySet$$1.b(int$$0);
        }
        int reservation$$0 = identitySet$$1.g();
        FeedBranding feedBranding1$$1 = new FeedBranding();
        identitySet$$1.f(reservation$$0, feedBranding1$$1);
        feedBranding1$$1.pixelView = parcel$$1.readString();
        // isTracked comes back true only when the stored int is 1.
        boolean boolean$$0 = parcel$$1.readInt()==1;
        feedBranding1$$1.isTracked = boolean$$0;
        feedBranding1$$1.logo = Image$$Parcelable.read(parcel$$1, identitySet$$1);
        feedBranding1$$1.id = parcel$$1.readString();
        feedBranding1$$1.text = parcel$$1.readString();
        feedBranding1$$1.url = parcel$$1.readString();
        // The tracking id is restored from the parcel, not regenerated, so it survives IdentityCollection round
        // trip.
        feedBranding1$$1.trackingId = parcel$$1.readString();
        identitySet$$1.f(int$$0, feedBranding1$$1);
        return feedBranding1$$1;
    }

    /**
     * When c() returns anything other than -1, that int alone is written and the fields are
     * skipped. Otherwise the int from e() is written, followed by all seven fields.
     */
    public static void write(FeedBranding feedBranding$$3, Parcel parcel$$4, int flags$$0, IdentityCollection identitySet$$3) {
        int int$$3 = identitySet$$3.c(feedBranding$$3);
        if (int$$3 != -1) {
            parcel$$4.writeInt(int$$3);
        } else {
            parcel$$4.writeInt(identitySet$$3.e(feedBranding$$3));
            parcel$$4.writeString(feedBranding$$3.pixelView);
            parcel$$4.writeInt(feedBranding$$3.isTracked ? 1 : 0);
            // The logo goes through the same identity set, so IdentityCollection logo shared with another object is
            // written once.
            Image$$Parcelable.write(feedBranding$$3.logo, parcel$$4, flags$$0, identitySet$$3);
            parcel$$4.writeString(feedBranding$$3.id);
            parcel$$4.writeString(feedBranding$$3.text);
            parcel$$4.writeString(feedBranding$$3.url);
            parcel$$4.writeString(feedBranding$$3.trackingId);
        }
    }

    /**
     * Returning 0 declares that the flattened data holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public Object getParcel() {
        return getTypedParcel();
    }

    /**
     * Returns the wrapped object itself, whether it was passed in or rebuilt by read().
     */
    public FeedBranding getTypedParcel() {
        return feedBranding$$0;
    }

    public void writeToParcel(Parcel out, int flags) {
        write(feedBranding$$0, out, flags, new IdentityCollection());
    }

}
