/*
 * Serves feed post data by combining two sources. Promotion posts come straight from the injected
 * FeedPostPolicy, while publish groups come from the API. The other constructor dependencies are
 * passed to BaseRepository, whose applyDefaultSettings transformer shapes the API stream.
 */
package app.analytics

import app.contract.PostRepositoryContract
import app.repository.AnalyticsTracker
import app.repository.AuthDataSource
import app.repository.FeedPostPolicy
import app.repository.PostParamsProvider
import app.feed3.TokenManager
import app.usecase.CreateDeviceUseCase
import com.dorriren.preggie.data.BaseRepository
import com.dorriren.preggie.data.remote.ApiInterface
import io.reactivex.Observable
import io.reactivex.Single

class PostRepository
constructor(
    authDataSource: AuthDataSource,
    createDeviceUseCase: CreateDeviceUseCase,
    tokenManager: TokenManager,
    errorProvider: AnalyticsTracker,
    private val createPostParamsProvider: PostParamsProvider,
    private val apiInterface: ApiInterface,
    private val promotionPostsProvider: FeedPostPolicy
) : BaseRepository(
    authDataSource,
    createDeviceUseCase,
    tokenManager,
    errorProvider
), PostRepositoryContract {

    override fun getPromotionPosts(key: String?): Single<Any> {
        // Delegated unchanged; a null key is passed through as is.
        return promotionPostsProvider.getPromotionPosts(key)
    }

    override fun getPublishGroups(): Observable<Any> {
        // The raw API observable is composed with the base repository's default transformer before
        // it is returned.
        return apiInterface.getPublishGroups().compose(applyDefaultSettings())
    }
}
