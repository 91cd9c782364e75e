/*
 * Holds a name string and a version number as a Realm model that Jackson can also fill from JSON,
 * skipping unknown JSON properties. The public getters and setters go through the
 * realmGet$/realmSet$ accessors.
 */
package com.dorriren.preggie.data.model.realm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.l1;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RealmDataStorageInfo implements RealmModel, l1 {

    /**
     * Public so Jackson can bind the field directly.
     */
    public String name;
    public long version;

    public RealmDataStorageInfo() {
        // a managed Realm proxy sets up its own state on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads through the accessor rather than the field, so a managed proxy's value is returned.
     */
    public String getName() {
        return realmGet$name();
    }

    public long getVersion() {
        return realmGet$version();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setVersion(long version) {
        realmSet$version(version);
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public long realmGet$version() {
        return version;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$version(long version) {
        this.version = version;
    }
}
