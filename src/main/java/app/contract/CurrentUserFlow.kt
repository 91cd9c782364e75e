package app.contract

import com.dorriren.preggie.data.model.user.CurrentUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance

/**
 * The signed-in user as a flow: every change of the stored user, no value while nobody is signed
 * in.
 */
fun currentUserFlow(userRepository: UserRepository): Flow<CurrentUser> =
    userRepository.observeUser().filterIsInstance<CurrentUser>()
