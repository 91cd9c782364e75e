/*
 * Reads the Play install referrer by turning the callback-based InstallReferrerClient into a
 * suspend call that returns a ReferrerInfo or null. A new client is built and connected on each
 * call. Its listener resumes the coroutine with the referrer details on success, or with null for
 * any error code or a disconnect. The connection is ended after every setup result and again if
 * the coroutine is cancelled.
 */
package app.invite

import android.content.Context
import app.feed3.ReferrerInfoSource
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.dorriren.preggie.data.AppLogger
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class InstallReferrerFetcher(private val context: Context) : ReferrerInfoSource {

    override suspend fun getReferrerInfo(): ReferrerInfo? {
        return suspendCancellableCoroutine { continuation ->
            SentryLogcatAdapter.d("INVITES", "getReferrerInfo()")
            val referrerClient = InstallReferrerClient.newBuilder(context).build()

            // Cancelling ends the connection, and any exception thrown while ending it is dropped
            // so that cancellation does not fail.
            continuation.invokeOnCancellation {
                try {
                    referrerClient.endConnection()
                } catch (e: Exception) {
                    // Ignore
                }
            }

            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            AppLogger.logInfoWithTag("INVITES", "referrerClient connected")
                            try {
                                // Reading the details can throw, and in that case the call resumes
                                // with null; finally ends the connection whichever way the
                                // coroutine was resumed.
                                val response = referrerClient.installReferrer
                                // The timestamps come over in seconds, and googlePlayInstantParam
                                // is copied into instantExperienceLaunched.
                                val info = ReferrerInfo(
                                    referrerUrl = response.installReferrer,
                                    referrerClickTimeInSeconds = response.referrerClickTimestampSeconds,
                                    appInstallTimeInSeconds = response.installBeginTimestampSeconds,
                                    instantExperienceLaunched = response.googlePlayInstantParam
                                )
                                continuation.resume(info)
                            } catch (e: Exception) {
                                continuation.resume(null)
                            } finally {
                                referrerClient.endConnection()
                            }
                        }

                        // Each non-OK code resumes with null and ends the connection; only the log
                        // message differs between them.
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            AppLogger.logInfoWithTag("INVITES", "referrerClient connection error FEATURE_NOT_SUPPORTED")
                            continuation.resume(null)
                            referrerClient.endConnection()
                        }

                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            AppLogger.logInfoWithTag("INVITES", "referrerClient connection error SERVICE_UNAVAILABLE")
                            continuation.resume(null)
                            referrerClient.endConnection()
                        }

                        else -> {
                            AppLogger.logInfoWithTag("INVITES", "referrerClient connection error")
                            continuation.resume(null)
                            referrerClient.endConnection()
                        }
                    }
                }

                // A disconnect resumes with null but, unlike the setup branches, does not end the
                // connection.
                override fun onInstallReferrerServiceDisconnected() {
                    AppLogger.logInfoWithTag("INVITES", "referrerClient disconnected")
                    continuation.resume(null)
                }
            })
        }
    }
}
