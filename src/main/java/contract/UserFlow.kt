package contract

import app.contract.UserRepository
import com.dorriren.preggie.data.model.user.CurrentUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * The signed-in user and each later change of it; nothing is emitted while no user is loaded.
 */
fun UserRepository.userFlow(): Flow<CurrentUser> = observeUser().filterNotNull()
