/*
 * Turns a user's thanks data from the repository into flows of UI list items, picking the post or
 * comment source by list type. Each branch casts the repository flow to its answer type, moves the
 * upstream work to the IO dispatcher with flowOn, and wraps it in a hand-written Flow. That
 * wrapper's collector maps each answer through one of the loader's private mappers and emits the
 * result. Because flowOn affects only the upstream, mapping and emission run in the caller's
 * collecting context.
 */
package com.dorriren.preggie.domain.mvvm.profile

import app.feed3.ThanksDataSource as ThanksRepository
import callbacks.ThanksDataSource as ThanksListProvider
import app.core.mapper.Mapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import com.dorriren.preggie.data.remote.answer.ThanksForCommentsAnswer
import com.dorriren.preggie.data.model.post.comments.PostComment as ThanksForCommentsItemAnswer
import com.dorriren.preggie.data.remote.answer.ThanksForPostsAnswer
import app.articles.DiffableListItem as UiListItem
import com.dorriren.preggie.domain.models.profile.ProcessedThanksForPostsAnswer

class ThanksListLoader(
    private val thanksRepository: ThanksRepository,
    private val commentToThanksItemMapper: Mapper<List<ThanksForCommentsItemAnswer>, List<UiListItem>>,
    private val postToThanksItemMapper: Mapper<ThanksForPostsAnswer, ProcessedThanksForPostsAnswer?>
) : ThanksListProvider {

    override fun fetchThanks(
        type: ThanksListType,
        sortType: ThanksSortType,
        userId: String,
        itemCount: Int
    ): Flow<List<UiListItem>> {
        // The when covers both list types. Each branch returns a wrapper whose collect starts the
        // upstream only when the returned flow is collected.
        return when (type) {
            ThanksListType.Posts -> {
                // The cast is unchecked, so the element type is only checked when an element
                // reaches the collector's emit.
                @Suppress("UNCHECKED_CAST")
                val posts = (thanksRepository.getPostThanksFlow(
                    userId,
                    itemCount,
                    sortType
                ) as Flow<ThanksForPostsAnswer>).flowOn(Dispatchers.IO)
                // Passing this lets the nested wrapper reach the loader's private mappers.
                ThanksPostsFlow(posts, this)
            }
            ThanksListType.Comments -> {
                @Suppress("UNCHECKED_CAST")
                val comments = (thanksRepository.getCommentThanksFlow(
                    userId,
                    itemCount,
                    sortType
                ) as Flow<ThanksForCommentsAnswer>).flowOn(Dispatchers.IO)
                ThanksCommentsFlow(comments, this)
            }
        }
    }

    /**
     * Each comment answer upstream yields exactly one mapped list downstream, built from that
     * answer's items.
     */
    class ThanksCommentsFlow(
        private val upstream: Flow<ThanksForCommentsAnswer>,
        private val loader: ThanksListLoader
    ) : Flow<List<UiListItem>> {
        override suspend fun collect(collector: FlowCollector<List<UiListItem>>) {
            // Collecting the wrapper collects the upstream through an adapter. Each upstream emit
            // therefore suspends until the downstream collector has taken the mapped list.
            upstream.collect(ThanksCommentsCollector(collector, loader))
        }

        class ThanksCommentsCollector(
            private val collector: FlowCollector<List<UiListItem>>,
            private val loader: ThanksListLoader
        ) : FlowCollector<ThanksForCommentsAnswer> {
            override suspend fun emit(value: ThanksForCommentsAnswer) {
                val items = loader.commentToThanksItemMapper.map(value.items)
                collector.emit(items)
            }
        }
    }

    /**
     * This mirrors the comments wrapper, but the posts mapper may return null.
     */
    class ThanksPostsFlow(
        private val upstream: Flow<ThanksForPostsAnswer>,
        private val loader: ThanksListLoader
    ) : Flow<List<UiListItem>> {
        override suspend fun collect(collector: FlowCollector<List<UiListItem>>) {
            upstream.collect(ThanksPostsCollector(collector, loader))
        }

        /**
         * Every answer still produces one emission, even when it maps to null. Downstream
         * therefore always gets a list per answer, possibly empty.
         */
        class ThanksPostsCollector(
            private val collector: FlowCollector<List<UiListItem>>,
            private val loader: ThanksListLoader
        ) : FlowCollector<ThanksForPostsAnswer> {
            override suspend fun emit(value: ThanksForPostsAnswer) {
                // A missing mapped answer or missing items yield an empty list
                val items = loader.postToThanksItemMapper.map(value)?.items.orEmpty()
                collector.emit(items)
            }
        }
    }
}
