/*
 * Persists a child's id, name, birthday, gender and image as a Realm object, and converts to and
 * from the domain Child. Gender is stored as text: from writes gender.toString(), and toChild
 * parses it back with Gender.valueOf. Both converters return null for null input, and the image
 * goes through RealmImage's converters in each direction.
 */
package com.dorriren.preggie.data.model.realm;

import com.dorriren.preggie.data.model.Gender;
import com.dorriren.preggie.data.model.profile.Child;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_dorriren_preggie_data_model_realm_RealmChildRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmChild extends RealmObject implements com_dorriren_preggie_data_model_realm_RealmChildRealmProxyInterface {

    /**
     * id is a required primary key, so it cannot be null when stored and identifies a single row.
     */
    @Required
    @PrimaryKey
    public String id;

    public String name;

    /**
     * This is a primitive, so an unset birthday reads as 0.
     */
    public long birthday;

    public String gender;

    public RealmImage image;

    public RealmChild() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public static RealmChild from(Child child) {
        if (child == null) {
            return null;
        }

        RealmChild realmChild = new RealmChild();
        realmChild.setId(child.id);
        realmChild.setName(child.name);
        realmChild.setBirthday(child.birthday);
        // A null gender makes this line throw NullPointerException, so the Child must have its
        // gender set before conversion.
        realmChild.setGender(child.gender.toString());
        realmChild.setImage(RealmImage.from(child.image));

        return realmChild;
    }

    public static Child toChild(RealmChild realmChild) {
        if (realmChild == null) {
            return null;
        }

        Child child = new Child();
        child.id = realmChild.getId();
        child.name = realmChild.getName();
        child.birthday = realmChild.getBirthday();
        // valueOf needs the exact enum constant name, so the round trip holds only if Gender's
        // toString returns that name; a null or unknown string throws instead.
        child.gender = Gender.valueOf(realmChild.getGender());
        child.image = RealmImage.toImage(realmChild.getImage());

        return child;
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public long getBirthday() {
        return realmGet$birthday();
    }

    public void setBirthday(long birthday) {
        realmSet$birthday(birthday);
    }

    public String getGender() {
        return realmGet$gender();
    }

    public void setGender(String gender) {
        realmSet$gender(gender);
    }

    public RealmImage getImage() {
        return realmGet$image();
    }

    public void setImage(RealmImage image) {
        realmSet$image(image);
    }

    /**
     * The getters and setters above reach the fields only through these methods, so an overriding
     * proxy sees every access.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public long realmGet$birthday() {
        return birthday;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public RealmImage realmGet$image() {
        return image;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$birthday(long birthday) {
        this.birthday = birthday;
    }

    @Override
    public void realmSet$gender(String gender) {
        this.gender = gender;
    }

    @Override
    public void realmSet$image(RealmImage image) {
        this.image = image;
    }
}
