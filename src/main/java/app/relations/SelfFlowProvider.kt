/*
 * Wraps the repository flow, which takes no arguments, so that callers only see when an answer
 * arrives. Collecting the outer flow collects the repository flow through a per-collection adapter
 * that emits Unit.
 */
package app.relations

import repository.CollectionPresenterContract
import com.dorriren.preggie.data.remote.answer.BaseAnswer
import usecase.SelfFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SelfFlowProvider(
    private val repository: CollectionPresenterContract
) : SelfFlowUseCase {
    /**
     * Nothing is collected until the caller collects, and no dispatcher is switched here.
     */
    override fun invoke(): Flow<Unit> = SelfAnswerFlow(
        flow = repository.a()
    )

    class SelfAnswerFlow(
        private val flow: Flow<BaseAnswer>
    ) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) = flow.collect(
            collector = SelfAnswerCollector(collector)
        )

        // Every answer is reduced to a plain completion signal.
        class SelfAnswerCollector(
            private val collector: FlowCollector<Unit>
        ) : FlowCollector<BaseAnswer> {
            // One Unit is emitted per answer, so downstream counts match the upstream emissions.
            override suspend fun emit(value: BaseAnswer) {
                collector.emit(Unit)
            }

        }
    }
}
