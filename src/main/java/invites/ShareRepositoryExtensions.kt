package invites

import android.content.Context
import android.content.pm.ActivityInfo
import app.contract.ShareRepository

/**
 * The activity of [packageName] that takes shared text, or null when that app is not installed.
 */
fun ShareRepository.resolveApp(context: Context, packageName: String): ActivityInfo? =
    findActivity(context, packageName)
