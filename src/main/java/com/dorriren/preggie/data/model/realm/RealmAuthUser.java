/*
 * Keeps a user's id, login, name, email, last login time and avatar as a Realm object, and
 * converts between it and the domain AuthUser. from copies each AuthUser field into a new
 * unmanaged object, sending the avatar through RealmImage.from. toAuthUser does the reverse
 * through RealmImage.toImage. Both converters return null for null input. The public getters and
 * setters go through the realmGet$ and realmSet$ methods of the proxy interface, so a subclass
 * that overrides those handles every access.
 */
package com.dorriren.preggie.data.model.realm;

import com.dorriren.preggie.domain.models.auth.AuthUser;

import io.realm.RealmObject;
import io.realm.com_dorriren_preggie_data_model_realm_RealmAuthUserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmAuthUser extends RealmObject implements com_dorriren_preggie_data_model_realm_RealmAuthUserRealmProxyInterface {

    public String id;

    public String login;

    public String name;

    public String email;

    /**
     * This is a primitive long, so an unset value reads as 0 rather than null.
     */
    public long lastLogin;

    public RealmImage avatar;

    public RealmAuthUser() {
        // A Realm proxy instance is bound to its object context here before use; a plain instance
        // made with new skips this and stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public static RealmAuthUser from(AuthUser user) {
        if (user == null) {
            return null;
        }

        RealmAuthUser realmUser = new RealmAuthUser();
        realmUser.setId(user.id);
        realmUser.setLogin(user.login);
        realmUser.setName(user.name);
        realmUser.setEmail(user.email);
        realmUser.setLastLogin(user.lastLogin);
        realmUser.setAvatar(RealmImage.from(user.avatar));

        return realmUser;
    }

    public static AuthUser toAuthUser(RealmAuthUser realmUser) {
        if (realmUser == null) {
            return null;
        }

        AuthUser authUser = new AuthUser();
        authUser.id = realmUser.getId();
        authUser.login = realmUser.getLogin();
        authUser.name = realmUser.getName();
        authUser.email = realmUser.getEmail();
        authUser.lastLogin = realmUser.getLastLogin();
        authUser.avatar = RealmImage.toImage(realmUser.getAvatar());

        return authUser;
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getLogin() {
        return realmGet$login();
    }

    public void setLogin(String login) {
        realmSet$login(login);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public long getLastLogin() {
        return realmGet$lastLogin();
    }

    public void setLastLogin(long lastLogin) {
        realmSet$lastLogin(lastLogin);
    }

    public RealmImage getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(RealmImage avatar) {
        realmSet$avatar(avatar);
    }

    /**
     * These methods read and write the plain fields, and every getter and setter above reaches the
     * fields only through them.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$login() {
        return login;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public long realmGet$lastLogin() {
        return lastLogin;
    }

    @Override
    public RealmImage realmGet$avatar() {
        return avatar;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$login(String login) {
        this.login = login;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$lastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    @Override
    public void realmSet$avatar(RealmImage avatar) {
        this.avatar = avatar;
    }
}
