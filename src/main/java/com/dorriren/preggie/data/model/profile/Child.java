/*
 * Describes a child profile entry, read from JSON with server keys such as sex and deathday mapped
 * to fields. It can be passed between Android components either through the Parceler annotation or
 * through its own Parcelable code. The hand-written parcel constructor and writeToParcel must
 * visit the fields in the same order and with matching types, since a Parcel is read back
 * positionally. equals and hashCode cover all eight fields, so two instances match only when every
 * value does.
 */
package com.dorriren.preggie.data.model.profile;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.domain.models.profile.VisibleToWhomType;
import com.dorriren.preggie.domain.models.profile.VisibleWhereType;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class Child implements Serializable, Parcelable {
    public String id;
    public String name;
    public long birthday;
    @JsonProperty("sex")
    public Gender gender;
    public Image image;
    @JsonProperty("deathday")
    public long deathDate;
    @JsonProperty("visibility")
    public VisibleToWhomType visibleToWhom;
    @JsonProperty("visible_on")
    public VisibleWhereType visibleWhere;

    public Child() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, name, birthday, gender,
     * image, deathDate, visibleToWhom, visibleWhere. Inserting or reordering one shifts every
     * later read.
     */
    protected Child(android.os.Parcel in) {
        id = in.readString();
        name = in.readString();
        birthday = in.readLong();
        gender = in.readParcelable(Gender.class.getClassLoader());
        image = in.readParcelable(Image.class.getClassLoader());
        deathDate = in.readLong();
        visibleToWhom = in.readParcelable(VisibleToWhomType.class.getClassLoader());
        visibleWhere = in.readParcelable(VisibleWhereType.class.getClassLoader());
    }

    /**
     * Lets Android rebuild instances from a Parcel by delegating to the parcel constructor.
     */
    public static final Creator<Child> CREATOR = new Creator<Child>() {
        @Override
        public Child createFromParcel(android.os.Parcel in) {
            return new Child(in);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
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
        Child child = (Child) o;
        return birthday == child.birthday &&
                Objects.equals(id, child.id) &&
                Objects.equals(name, child.name) &&
                gender == child.gender &&
                Objects.equals(image, child.image) &&
                deathDate == child.deathDate &&
                visibleToWhom == child.visibleToWhom &&
                visibleWhere == child.visibleWhere;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal children give equal hashes and stay usable as
        // set members or map keys.
        return Objects.hash(id, name, birthday, gender, image, deathDate, visibleToWhom, visibleWhere);
    }

    @Override
    public void writeToParcel(@NonNull android.os.Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeLong(birthday);
        dest.writeParcelable(gender, flags);
        dest.writeParcelable(image, flags);
        dest.writeLong(deathDate);
        dest.writeParcelable(visibleToWhom, flags);
        dest.writeParcelable(visibleWhere, flags);
    }
}
