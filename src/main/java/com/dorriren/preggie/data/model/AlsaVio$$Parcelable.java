/*
 * Wraps an AlsaVio so Android can carry it in a Parcel, flattened to a fixed run of ints and
 * doubles and rebuilt from it. CREATOR and writeToParcel are the Android entry points: each starts
 * a new IdentityCollection and hands off to the static read() and write(), which must walk the
 * fields in exactly the same order. write() puts an int id in front of the fields, and read() uses
 * that id to hand back an instance it has already rebuilt instead of making a second copy.
 * getTypedParcel() gives back the wrapped object.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class AlsaVio$$Parcelable
    implements Parcelable
{
    /**
     * Android calls createFromParcel to rebuild the wrapper and newArray to size typed arrays.
     * Because the rebuild starts with an empty identity collection, ids are only matched against
     * objects in this one parcel.
     */
    public static final Parcelable.Creator<AlsaVio$$Parcelable> CREATOR = new Parcelable.Creator<AlsaVio$$Parcelable>() {


        public AlsaVio$$Parcelable createFromParcel(Parcel parcel) {
            return new AlsaVio$$Parcelable(AlsaVio$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public AlsaVio$$Parcelable[] newArray(int size) {
            return new AlsaVio$$Parcelable[size];
        }

    }
    ;
    private AlsaVio alsaVio$$0;

    public AlsaVio$$Parcelable(AlsaVio alsaVio$$2) {
        alsaVio$$0 = alsaVio$$2;
    }

    /**
     * Returns the cached instance when the leading id is already known, and throws when that id is
     * still reserved. Otherwise it registers the empty object under a reserved key before reading
     * any field, and under the parcel's id only after the last field, so the id maps to a finished
     * object.
     */
    public static AlsaVio read(Parcel parcel$$1, IdentityCollection identitySet$$1) {
        int int$$0 = parcel$$1.readInt();
        if (identitySet$$1.containsKey(int$$0)) {
            if (identitySet$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AlsaVio)identitySet$$1.get(int$$0);
        }
        int reservation$$0 = identitySet$$1.reserve();
        AlsaVio alsaVio1$$1 = new AlsaVio();
        identitySet$$1.put(reservation$$0, alsaVio1$$1);
        // Booleans travel as ints and only 1 reads as true, so 0 or any other stored value gives
        // false.
        boolean boolean$$0 = parcel$$1.readInt()==1;
        alsaVio1$$1.interestingFirst = boolean$$0;
        alsaVio1$$1.distance = parcel$$1.readInt();
        boolean boolean$$1 = parcel$$1.readInt()==1;
        alsaVio1$$1.topByCountry = boolean$$1;
        boolean boolean$$2 = parcel$$1.readInt()==1;
        alsaVio1$$1.pregnancy = boolean$$2;
        // Each nullable Integer is preceded by IdentityCollection marker int: negative means null, otherwise the
        // value follows.
        int int$$1 = parcel$$1.readInt();
        Integer integer$$0 = (int$$1 < 0? null : parcel$$1.readInt());
        alsaVio1$$1.pregnancyMax = integer$$0;
        boolean boolean$$3 = parcel$$1.readInt()==1;
        alsaVio1$$1.lessNegative = boolean$$3;
        boolean boolean$$4 = parcel$$1.readInt()==1;
        alsaVio1$$1.mom = boolean$$4;
        // lon and lat are not next to each other: lon follows mom and lat follows pregnancyMin,
        // mirroring write(). Moving a field in only one of the two methods shifts every later
        // read.
        alsaVio1$$1.lon = parcel$$1.readDouble();
        int int$$2 = parcel$$1.readInt();
        Integer integer$$1 = (int$$2 < 0? null : parcel$$1.readInt());
        alsaVio1$$1.childMonthMax = integer$$1;
        boolean boolean$$5 = parcel$$1.readInt()==1;
        alsaVio1$$1.planning = boolean$$5;
        boolean boolean$$6 = parcel$$1.readInt()==1;
        alsaVio1$$1.onlyMyCountry = boolean$$6;
        int int$$3 = parcel$$1.readInt();
        Integer integer$$2 = (int$$3 < 0? null : parcel$$1.readInt());
        alsaVio1$$1.pregnancyMin = integer$$2;
        alsaVio1$$1.lat = parcel$$1.readDouble();
        int int$$4 = parcel$$1.readInt();
        Integer integer$$3 = (int$$4 < 0? null : parcel$$1.readInt());
        alsaVio1$$1.childMonthMin = integer$$3;
        identitySet$$1.put(int$$0, alsaVio1$$1);
        return alsaVio1$$1;
    }

    /**
     * An object already seen in this identity set is written as its id alone, with no fields. A
     * new object gets an id from put(), followed by every field in the order read() expects.
     */
    public static void write(AlsaVio alsaVio$$3, Parcel parcel$$4, int flags$$0, IdentityCollection identitySet$$3) {
        int int$$5 = identitySet$$3.getKey(alsaVio$$3);
        if (int$$5 != -1) {
            parcel$$4.writeInt(int$$5);
        } else {
            parcel$$4.writeInt(identitySet$$3.put(alsaVio$$3));
            parcel$$4.writeInt(alsaVio$$3.interestingFirst ? 1 : 0);
            parcel$$4.writeInt(alsaVio$$3.distance);
            parcel$$4.writeInt(alsaVio$$3.topByCountry ? 1 : 0);
            parcel$$4.writeInt(alsaVio$$3.pregnancy ? 1 : 0);
            // Example: pregnancyMax = 12 writes 1 then 12, while null writes only -1; read() sees
            // the negative marker and reads no value after it.
            if (alsaVio$$3.pregnancyMax == null) {
                parcel$$4.writeInt(-1);
            } else {
                parcel$$4.writeInt(1);
                parcel$$4.writeInt(alsaVio$$3.pregnancyMax);
            }
            parcel$$4.writeInt(alsaVio$$3.lessNegative ? 1 : 0);
            parcel$$4.writeInt(alsaVio$$3.mom ? 1 : 0);
            parcel$$4.writeDouble(alsaVio$$3.lon);
            if (alsaVio$$3.childMonthMax == null) {
                parcel$$4.writeInt(-1);
            } else {
                parcel$$4.writeInt(1);
                parcel$$4.writeInt(alsaVio$$3.childMonthMax);
            }
            parcel$$4.writeInt(alsaVio$$3.planning ? 1 : 0);
            parcel$$4.writeInt(alsaVio$$3.onlyMyCountry ? 1 : 0);
            if (alsaVio$$3.pregnancyMin == null) {
                parcel$$4.writeInt(-1);
            } else {
                parcel$$4.writeInt(1);
                parcel$$4.writeInt(alsaVio$$3.pregnancyMin);
            }
            parcel$$4.writeDouble(alsaVio$$3.lat);
            if (alsaVio$$3.childMonthMin == null) {
                parcel$$4.writeInt(-1);
            } else {
                parcel$$4.writeInt(1);
                parcel$$4.writeInt(alsaVio$$3.childMonthMin);
            }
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

    public AlsaVio getTypedParcel() {
        return alsaVio$$0;
    }

    /**
     * A new identity collection per call means repeated objects are only recognised inside this
     * single write.
     */
    public void writeToParcel(Parcel out, int flags) {
        write(alsaVio$$0, out, flags, new IdentityCollection());
    }

}
