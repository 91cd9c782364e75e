/*
 * Keeps invite and install-referrer state in a Preferences DataStore, with in-memory fields in
 * front of most keys. Getters return the field when it is set. Otherwise they read the key, turn
 * read failures into null or false, and usually store the result in the field. Writers set the
 * field first and then persist, so later reads return the field without waiting on the write.
 * saveInstallReferrer and clearInstallReferrer change several keys in one edit.
 */
package app.invite

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.datastore.editPreferences
import app.datastore.getValueSuspend as getValue
import app.datastore.removeValueAsync
import app.datastore.setValueAsync
import app.feed3.UserRepository2
import com.dorriren.preggie.data.AppLogger
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.TimeUnit

class InviteRepository(private val dataStore: DataStore<Preferences>): UserRepository2 {

    /**
     * Null means not loaded yet, so a stored value that is itself missing is read again on the
     * next call.
     */
    private var referrerCode: String? = null
    private var inviterId: String? = null
    private var installTime: Long? = null
    private var installEventSentCache: Boolean? = null
    private var regEventSentCache: Boolean? = null
    private var inviteInfoSentCache: Boolean? = null
    private var inviteLink: String? = null

    companion object {
        private val keyInviteLink = stringPreferencesKey("KEY_INVITE_LINK")
        private val keyReferrerLinkChecked = booleanPreferencesKey("KEY_REFERRER_LINK_CHECKED")
        private val keyReferrerCode = stringPreferencesKey("KEY_REFERRER_CODE")
        private val keyInviterId = stringPreferencesKey("KEY_INVITER_ID")
        private val keyInstallTime = longPreferencesKey("KEY_INSTALL_TIME")
        private val keyInstallEventSent = booleanPreferencesKey("KEY_INSTALL_EVENT_SENT")
        private val keyRegEventSent = booleanPreferencesKey("KEY_REG_EVENT_SENT")
        private val keyInviteInfoSent = booleanPreferencesKey("KEY_INVITE_INFO_SENT")
    }

    /**
     * Reads the DataStore on every call with no cache. A missing key gives false, and only
     * saveInstallReferrer sets it to true.
     */
    override suspend fun isReferrerLinkChecked(): Boolean = dataStore.getValue(keyReferrerLinkChecked) ?: false

    /**
     * Read failures become null instead of throwing. A null result leaves the field unset, so the
     * next call reads the DataStore again.
     */
    override suspend fun getSavedInviterId(): String? = inviterId ?: run {
        val value = try { dataStore.getValue(keyInviterId) } catch (t: Throwable) { null }
        SentryLogcatAdapter.d("INVITES", "getSavedInviterId() $value")
        inviterId = value
        value
    }

    /**
     * False is cached too, so after the first read only markRegEventSent can change what this
     * returns.
     */
    override suspend fun isRegEventSent(): Boolean = regEventSentCache ?: run {
        val value = (try { dataStore.getValue(keyRegEventSent) } catch (t: Throwable) { null }) ?: false
        AppLogger.logInfoWithTag("INVITES", "isRegEventSent() $value")
        regEventSentCache = value
        value
    }

    override suspend fun markRegEventSent() {
        regEventSentCache = true
        dataStore.editPreferences { preferences ->
            preferences.set(keyRegEventSent, true)
        }
    }

    /**
     * The field is set even though the write is not awaited, and getSavedInviteLink returns the
     * field without touching the DataStore.
     */
    override fun setInviteLink(url: String) {
        dataStore.setValueAsync(keyInviteLink, url)
        inviteLink = url
    }

    override suspend fun saveInviterId(id: String) {
        inviterId = id
        dataStore.editPreferences { preferences ->
            preferences.set(keyInviterId, id)
        }
    }

    override suspend fun markInviteInfoSent() {
        inviteInfoSentCache = true
        dataStore.editPreferences { preferences ->
            preferences.set(keyInviteInfoSent, true)
        }
    }

    /**
     * Nulling the field makes the next getSavedInviteLink read the key again.
     */
    override fun clearInviteLink() {
        dataStore.removeValueAsync(keyInviteLink)
        inviteLink = null
    }

    override suspend fun getSavedReferrerCode(): String? = referrerCode ?: run {
        val value: String? = try { dataStore.getValue(keyReferrerCode) } catch (t: Throwable) { null }
        referrerCode = value
        AppLogger.logInfoWithTag("INVITES", "getSavedReferrerCode() $value")
        value
    }

    /**
     * The checked flag, code and install time are removed in one edit, so isReferrerLinkChecked
     * returns false afterwards. The installTime field and inviter data are left as they are.
     */
    override suspend fun clearInstallReferrer() {
        referrerCode = null
        dataStore.editPreferences { preferences ->
            preferences.remove(keyReferrerLinkChecked)
            preferences.remove(keyReferrerCode)
            preferences.remove(keyInstallTime)
        }
    }

    override suspend fun isInviteInfoSent(): Boolean = inviteInfoSentCache ?: run {
        val value = (try { dataStore.getValue(keyInviteInfoSent) } catch (t: Throwable) { null }) ?: false
        AppLogger.logInfoWithTag("INVITES", "isRegEventSent() $value")
        inviteInfoSentCache = value
        value
    }

    /**
     * Unlike the other getters, a read failure here is not caught.
     */
    override suspend fun getSavedInviteLink(): String? = inviteLink ?: run {
        inviteLink = dataStore.getValue(keyInviteLink)
        inviteLink
    }

    /**
     * A null referrerInfo still marks the referrer link as checked but writes nothing else. If no
     * code is extracted, the stored code key keeps its old value. The return value is the
     * extracted code or null.
     */
    override suspend fun saveInstallReferrer(referrerInfo: ReferrerInfo?): String? {
        referrerCode = referrerInfo?.referrerUrl?.let(InviteCodeExtractor::extractCode)
        dataStore.editPreferences { preferences ->
            preferences.set(keyReferrerLinkChecked, true)
            referrerInfo?.let {
                referrerCode?.let { code ->
                    preferences.set(keyReferrerCode, code)
                }
                // install time arrives in seconds and is stored in milliseconds
                val millis = TimeUnit.SECONDS.toMillis(it.appInstallTimeInSeconds)
                // For example, appInstallTimeInSeconds 1_700_000_000 is stored as
                // 1_700_000_000_000.
                preferences.set(keyInstallTime, millis)
            }
        }
        return referrerCode
    }

    /**
     * The result is never put into installTime, so each call reads the DataStore. A missing key or
     * a failed read gives 0.
     */
    override suspend fun getSavedInstallTime(): Long = installTime ?: run {
        val value = try { dataStore.getValue(keyInstallTime) } catch (t: Throwable) { null }
        AppLogger.logInfoWithTag("INVITES", "getSavedInstallTime() $value")
        value ?: 0L
    }

    /**
     * Caches false as well as true, so markInstallEventSent is the only way the result changes
     * within this instance.
     */
    override suspend fun isInstallEventSent(): Boolean = installEventSentCache ?: run {
        val value = (try { dataStore.getValue(keyInstallEventSent) } catch (t: Throwable) { null }) ?: false
        AppLogger.logInfoWithTag("INVITES", "isInstallEventSent() $value")
        installEventSentCache = value
        value
    }

    override suspend fun markInstallEventSent() {
        installEventSentCache = true
        dataStore.editPreferences { preferences ->
            preferences.set(keyInstallEventSent, true)
        }
    }
}
