/*
 * Turns the repository flow of relation answers for a user into a flow of mapped lists, with
 * upstream work on Dispatchers.Default. invoke wraps the repository flow in a cold custom Flow.
 * Each collect builds a fresh collector that swaps a null user list for an empty one, runs it
 * through the provider's mapper and emits the result downstream.
 */
package app.relations

import repository.CollectionPresenterContract
import com.dorriren.preggie.data.remote.answer.AnswerRelationUsers
import usecase.FollowRequestUsersUseCase
import app.core.mapper.Mapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn

class FollowRequestUsersProvider(
    private val repository: CollectionPresenterContract,
    private val userShortToFollowRequestMapper: Mapper
) : FollowRequestUsersUseCase {
    /**
     * flowOn moves collection of the wrapper and of the repository flow onto Dispatchers.Default,
     * while the caller's collector keeps its own context.
     */
    override fun invoke(userId: String): Flow<List<*>> = FollowRequestUsersFlow(
        flow = repository.d(userId),
        provider = this
    ).flowOn(Dispatchers.Default)

    class FollowRequestUsersFlow(
        private val flow: Flow<AnswerRelationUsers>,
        private val provider: FollowRequestUsersProvider
    ) : Flow<List<*>> {
        override suspend fun collect(collector: FlowCollector<List<*>>) =
            flow.collect(
                collector = FollowRequestUsersCollector(collector, provider)
            )

        class FollowRequestUsersCollector(
            private val collector: FlowCollector<List<*>>,
            private val provider: FollowRequestUsersProvider
        ) : FlowCollector<AnswerRelationUsers> {
            override suspend fun emit(value: AnswerRelationUsers) {
                // An answer without users still emits a mapped, possibly empty result rather than
                // being skipped.
                val users = value.users ?: listOf()
                val map = provider.userShortToFollowRequestMapper.map(users)
                collector.emit(map)
            }
        }
    }
}
