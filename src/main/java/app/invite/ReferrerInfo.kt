/*
 * Holds the install referrer details that InstallReferrerFetcher returns.
 */
package app.invite

data class ReferrerInfo(
    val referrerUrl: String?,
    val referrerClickTimeInSeconds: Long,
    val appInstallTimeInSeconds: Long,
    val instantExperienceLaunched: Boolean
)
