/*
 * Describes a family member with a numeric type and an optional birthday, read from JSON with
 * unknown keys ignored. It can be passed between components through Parceler or through its own
 * Parcelable code. The parcel constructor and writeToParcel must keep the same field order, and
 * the nullable birthday travels behind a presence byte.
 */
package com.dorriren.preggie.data.model.profile;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class FamilyMember implements Serializable, Parcelable {

    public static final int HUSBAND_TYPE = 1;
    public static final int CAT_TYPE = 100;
    public static final int DOG_TYPE = 101;
    public static final int OTHER_TYPE = 254;

    public String id;
    public int type;
    public String name;
    /**
     * Boxed so that a missing birthday is null rather than zero.
     */
    public Long birthday;
    public Image image;

    public FamilyMember() {
    }

    protected FamilyMember(android.os.Parcel in) {
        id = in.readString();
        type = in.readInt();
        name = in.readString();
        // A byte of 0 means writeToParcel found no birthday and wrote no long, so nothing more is
        // read for it; any other byte means a long follows.
        if (in.readByte() == 0) {
            birthday = null;
        } else {
            birthday = in.readLong();
        }
        image = in.readParcelable(Image.class.getClassLoader());
    }

    public static final Creator<FamilyMember> CREATOR = new Creator<FamilyMember>() {
        @Override
        public FamilyMember createFromParcel(android.os.Parcel in) {
            return new FamilyMember(in);
        }

        @Override
        public FamilyMember[] newArray(int size) {
            return new FamilyMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FamilyMember that = (FamilyMember) o;
        return type == that.type &&
                Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(birthday, that.birthday) &&
                Objects.equals(image, that.image);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, name, birthday, image);
    }

    @Override
    public void writeToParcel(@NonNull android.os.Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(name);
        // For example, a null birthday writes just 0, while a birthday of 86400000 writes 1 and
        // then 86400000, matching the branch in the parcel constructor.
        if (birthday == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(birthday);
        }
        dest.writeParcelable(image, flags);
    }
}
