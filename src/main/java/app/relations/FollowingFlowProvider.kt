/*
 * Adapts the BaseAnswer flow that the repository returns for a user id into a Flow of Unit. Each
 * collect wraps the downstream collector, so callers learn that an answer arrived but never see
 * its content.
 */
package app.relations

import repository.CollectionPresenterContract
import com.dorriren.preggie.data.remote.answer.BaseAnswer
import usecase.FollowingFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FollowingFlowProvider(
    private val repository: CollectionPresenterContract
) : FollowingFlowUseCase {
    /**
     * No flowOn is applied, so the repository flow is collected in the caller's context, and it is
     * collected again for every collection.
     */
    override fun invoke(userId: String): Flow<Unit> = FollowingAnswerFlow(
        flow = repository.b(userId)
    )

    class FollowingAnswerFlow(
        private val flow: Flow<BaseAnswer>
    ) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) = flow.collect(
            collector = FollowingAnswerCollector(collector)
        )

        // Every answer is reduced to a plain completion signal.
        class FollowingAnswerCollector(
            private val collector: FlowCollector<Unit>
        ) : FlowCollector<BaseAnswer> {
            // Upstream errors are not caught here and reach the downstream collector unchanged.
            override suspend fun emit(value: BaseAnswer) {
                collector.emit(Unit)
            }
        }
    }
}
