/*
 * Contact record whose identity is its name alone, because equals and hashCode both use only name.
 * merge fills a missing phone, email or avatar from another contact. Together these let contacts
 * that share a name be collapsed into one entry that gathers their details.
 */
package com.dorriren.preggie.data.model;

public class Contact {
    public String id;
    public String name;
    public String email;
    public String ava;
    public String phone;

    public Contact(String id, String name, String ava, String phone, String email) {
        this.id = id;
        this.name = name;
        this.ava = ava;
        this.phone = phone;
        this.email = email;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object == this) {
            return true;
        }
        if (object.getClass() != getClass()) {
            return false;
        }

        Contact contact = (Contact) object;
        // Precondition: the other contact's name must be non-null, or this line throws
        // NullPointerException. hashCode likewise needs this contact's name to be non-null.
        return contact.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Only null fields are filled, so existing values stay: a null phone takes the other contact's
     * phone, but an email that is already set is never replaced.
     */
    public void merge(Contact contact) {
        if (phone == null && contact.phone != null) {
            phone = contact.phone;
        }
        if (email == null && contact.email != null) {
            email = contact.email;
        }
        if (ava == null && contact.ava != null) {
            ava = contact.ava;
        }
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("name:  " + this.name);
        stringBuffer.append("; phone:  " + this.phone);
        stringBuffer.append("; email:  " + this.email);
        stringBuffer.append("; ava:  " + this.ava);
        return stringBuffer.toString();
    }
}
