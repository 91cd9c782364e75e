/*
 * Holds an email string together with an integer position so the pair can travel between Android
 * components as a Parcelable.
 */
package com.dorriren.preggie.domain.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailDomainItem implements Parcelable {
    public String email;
    public int position;

    public EmailDomainItem() {
    }

    public EmailDomainItem(String email, int position) {
        this.email = email;
        this.position = position;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, email first and then position;
     * changing one order without the other shifts every value.
     */
    protected EmailDomainItem(Parcel in) {
        email = in.readString();
        position = in.readInt();
    }

    public static final Creator<EmailDomainItem> CREATOR = new Creator<EmailDomainItem>() {
        @Override
        public EmailDomainItem createFromParcel(Parcel in) {
            return new EmailDomainItem(in);
        }

        @Override
        public EmailDomainItem[] newArray(int size) {
            return new EmailDomainItem[size];
        }
    };

    /**
     * No special content such as file descriptors is declared, so the mask is zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeInt(position);
    }
}
