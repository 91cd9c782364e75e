/*
 * Builds the family and status entries shown on a profile. Static factories turn a child, a coded
 * family member, a pregnancy or a bare plan marker into a FamilyItem, choosing its FamilyItemType
 * from the input. Each factory fills at most one backing object, and getAvatar() reads the image
 * from the object that matches the type. FamilyItem also carries its own Parcelable code, whose
 * write and read orders have to stay in step.
 */
package com.dorriren.preggie.domain.models.profile;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.PregnancySettings;
import com.dorriren.preggie.data.model.profile.Child;
import com.dorriren.preggie.data.model.profile.FamilyMember;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ProfileStatusAndFamily implements Serializable {

    /**
     * Entries in display order as given by the caller; the factories below create the entries but
     * do not add them here.
     */
    public List<FamilyItem> items;

    /**
     * A deathDate of 0 gives CHILD, and any other value gives DEAD_CHILD. For example, a child
     * with deathDate 0 gets CHILD and its id is copied onto the item.
     */
    public static FamilyItem getChild(@NonNull Child child) {

        FamilyItem item = new FamilyItem();
        item.id = child.id;
        item.type = child.deathDate == 0 ? FamilyItemType.CHILD : FamilyItemType.DEAD_CHILD;
        item.child = child;

        return item;
    }

    /**
     * Copies the member's id and maps the numeric code to a type. For example, 100 gives CAT,
     * while a code such as 7 gives a null type.
     */
    public static FamilyItem getFamilyMember(@NonNull FamilyMember familyMember, int type) {

        FamilyItem item = new FamilyItem();
        item.id = familyMember.id;
        item.type = getFamilyMemberType(type);
        item.familyMember = familyMember;

        return item;
    }

    /**
     * Only the codes 1, 100, 101 and 254 are mapped. Any other code returns null, which leaves the
     * item with a null type, for which getAvatar() returns null.
     */
    private static FamilyItemType getFamilyMemberType(int type) {

        switch (type) {

            case 1:
                return FamilyItemType.HUSBAND;
            case 100:
                return FamilyItemType.CAT;
            case 101:
                return FamilyItemType.DOG;
            case 254:
                return FamilyItemType.FAMILY_MEMBER;
        }

        return null;

    }

    /**
     * A plan entry has only its type; id and every backing object stay null.
     */
    public static FamilyItem getPlan() {

        FamilyItem item = new FamilyItem();
        item.type = FamilyItemType.PLAN;

        return item;

    }

    /**
     * The pregnancy entry has no id; only its type and pregnancyInfo are set.
     */
    public static FamilyItem getPregnancy(@NonNull PregnancySettings pregnancyInfo) {

        FamilyItem item = new FamilyItem();
        item.type = FamilyItemType.PREGNANCY;
        item.pregnancyInfo = pregnancyInfo;

        return item;
    }

    /**
     * One row of the family list. Its fields are protected and filled only by the outer factories
     * or the Parcel constructor, and the no-arg constructor is protected so that other code builds
     * items through those factories.
     */
    public static class FamilyItem implements Serializable, Parcelable {

        protected FamilyItemType type;
        protected Child child;
        protected FamilyMember familyMember;
        protected PregnancySettings pregnancyInfo;
        protected String id;

        protected FamilyItem() {
        }

        /**
         * Reads fields in exactly the order writeToParcel() writes them: id, type, child,
         * familyMember, pregnancyInfo. Reordering either method corrupts every field read after
         * the change.
         */
        protected FamilyItem(android.os.Parcel in) {
            id = in.readString();
            type = in.readParcelable(FamilyItemType.class.getClassLoader());
            child = in.readParcelable(Child.class.getClassLoader());
            familyMember = in.readParcelable(FamilyMember.class.getClassLoader());
            pregnancyInfo = in.readParcelable(PregnancySettings.class.getClassLoader());
        }

        /**
         * Android's Parcelable contract needs this static CREATOR to rebuild items and arrays from
         * a Parcel.
         */
        public static final Creator<FamilyItem> CREATOR = new Creator<FamilyItem>() {
            @Override
            public FamilyItem createFromParcel(android.os.Parcel in) {
                return new FamilyItem(in);
            }

            @Override
            public FamilyItem[] newArray(int size) {
                return new FamilyItem[size];
            }
        };

        public FamilyItemType getType() {
            return type;
        }

        public Child getChild() {
            return child;
        }

        public FamilyMember getFamilyMember() {
            return familyMember;
        }

        public PregnancySettings getPregnancyInfo() {
            return pregnancyInfo;
        }

        public String getId() {
            return id;
        }

        /**
         * PLAN has no avatar and returns null, and so does a null type or any type whose backing
         * object is null.
         */
        public Image getAvatar() {

            // Checked first because a switch on a null enum throws NullPointerException.
            if (getType() == null) {
                return null;
            }

            switch (getType()) {

                case CHILD:
                case DEAD_CHILD:
                    if (child != null) {
                        return child.image;
                    }
                    // When the matching object is null, each case breaks out and falls through to
                    // the final null return.
                    break;
                case FAMILY_MEMBER:
                case HUSBAND:
                case DOG:
                case CAT:
                    if (familyMember != null) {
                        return familyMember.image;
                    }
                    break;
                case PREGNANCY:
                    if (pregnancyInfo != null) {
                        return pregnancyInfo.pregnancyImage;
                    }
                    break;

            }

            return null;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags apply.
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            // This order must match the Parcel constructor.
            dest.writeString(id);
            dest.writeParcelable(type, flags);
            dest.writeParcelable(child, flags);
            dest.writeParcelable(familyMember, flags);
            dest.writeParcelable(pregnancyInfo, flags);
        }
    }

}
