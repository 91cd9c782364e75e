/*
 * Stores a FamilyMember's id, type, name, birthday and image as a Realm object, with a static
 * converter in each direction. The image goes through RealmImage, which maps null to null both
 * ways.
 */
package com.dorriren.preggie.data.model.realm;

import com.dorriren.preggie.data.model.profile.FamilyMember;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.p1;

public class RealmFamilyMember extends RealmObject implements p1 {

    public String id;
    public int type;
    public String name;
    /**
     * A boxed Long, so a missing birthday stays null instead of becoming 0.
     */
    public Long birthday;
    public RealmImage image;

    public RealmFamilyMember() {
        // a managed Realm proxy sets up its own state on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads the member's fields directly, so member must not be null; its image may be null.
     */
    public static RealmFamilyMember fromFamilyMember(FamilyMember member) {
        RealmFamilyMember realmMember = new RealmFamilyMember();
        realmMember.realmSet$id(member.id);
        realmMember.realmSet$type(member.type);
        realmMember.realmSet$name(member.name);
        realmMember.realmSet$birthday(member.birthday);
        realmMember.realmSet$image(RealmImage.from(member.image));
        return realmMember;
    }

    /**
     * Builds a new FamilyMember through the accessors, so it works on a managed or an unmanaged
     * record; realmMember must not be null.
     */
    public static FamilyMember toFamilyMember(RealmFamilyMember realmMember) {
        FamilyMember member = new FamilyMember();
        member.id = realmMember.realmGet$id();
        member.type = realmMember.realmGet$type();
        member.name = realmMember.realmGet$name();
        member.birthday = realmMember.realmGet$birthday();
        member.image = RealmImage.toImage(realmMember.realmGet$image());
        return member;
    }

    @Override
    public Long realmGet$birthday() {
        return birthday;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public RealmImage realmGet$image() {
        return image;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    public void realmSet$birthday(Long birthday) {
        this.birthday = birthday;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$image(RealmImage image) {
        this.image = image;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$type(int type) {
        this.type = type;
    }
}
