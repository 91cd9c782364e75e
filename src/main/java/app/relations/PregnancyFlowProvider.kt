/*
 * Exposes the repository flow for this use case, which takes no arguments, as a Flow of Unit. A
 * new collector wrapper is created for each collect and forwards one Unit per upstream answer.
 */
package app.relations

import repository.CollectionPresenterContract
import com.dorriren.preggie.data.remote.answer.BaseAnswer
import usecase.PregnancyFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PregnancyFlowProvider(
    private val repository: CollectionPresenterContract
) : PregnancyFlowUseCase {
    /**
     * The returned flow is cold: the repository flow is only collected when a caller collects this
     * one, in the caller's context.
     */
    override fun invoke(): Flow<Unit> = PregnancyAnswerFlow(
        flow = repository.e()
    )

    class PregnancyAnswerFlow(
        private val flow: Flow<BaseAnswer>
    ) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) = flow.collect(
            collector = PregnancyAnswerCollector(collector)
        )

        // Every answer is reduced to a plain completion signal.
        class PregnancyAnswerCollector(
            private val collector: FlowCollector<Unit>
        ) : FlowCollector<BaseAnswer> {
            // The answer's fields are ignored, so success and failure payloads look the same
            // downstream.
            override suspend fun emit(value: BaseAnswer) {
                collector.emit(Unit)
            }
        }
    }
}
