/*
 * Maps the repository flow for a given user id onto a Flow of Unit. collect hands the repository
 * flow an adapter around the caller's collector, and that adapter forwards a Unit for each answer
 * without reading it.
 */
package app.relations

import repository.CollectionPresenterContract
import com.dorriren.preggie.data.remote.answer.BaseAnswer
import usecase.UserFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserFlowProvider(
    private val repository: CollectionPresenterContract
) : UserFlowUseCase {
    /**
     * The user id is passed straight through, and this class adds no dispatcher change or error
     * handling.
     */
    override fun invoke(userId: String): Flow<Unit> = UserAnswerFlow(
        flow = repository.c(userId)
    )

    class UserAnswerFlow(
        private val flow: Flow<BaseAnswer>
    ) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) = flow.collect(
            collector = UserAnswerCollector(collector)
        )

        // Every answer is reduced to a plain completion signal.
        class UserAnswerCollector(
            private val collector: FlowCollector<Unit>
        ) : FlowCollector<BaseAnswer> {
            // Downstream backpressure applies directly, because emit suspends until the caller's
            // collector finishes.
            override suspend fun emit(value: BaseAnswer) {
                collector.emit(Unit)
            }
        }
    }
}
