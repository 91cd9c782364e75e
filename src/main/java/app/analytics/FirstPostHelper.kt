/*
 * Decides whether to show a one-time "first post" tooltip, supplies its texts and sends the
 * related analytics events. The decision depends on four inputs: a stored timestamp, the current
 * user, how many feed posts have been scrolled and a configured threshold. On construction, the
 * stored value is read once. If the helper is not disabled, the inputs are combined until the
 * first moment the tooltip qualifies, and true is then pushed into shownSubject.
 * getFirstPostHelperTexts reads that subject, so it only succeeds after the init pipeline has said
 * yes. Showing, disabling or any failure pushes false and updates the stored timestamp.
 */
package app.analytics

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import app.contract.AnalyticsTracker
import app.contract.LocaleRepository
import app.contract.PostHelper
import app.contract.isEnglishVariant
import app.datastore.PrefsHelper
import app.feed3.AppConfig
import com.dorriren.preggie.data.AuthDataSource
import app.feed3.ReadStatusApi
import app.helpers.FamilyItemTypeMapper
import app.helpers.RxHelper
import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.FirstPostHelperStatusesTexts
import com.dorriren.preggie.data.model.MomStatus
import com.dorriren.preggie.data.model.user.CurrentUser
import com.dorriren.preggie.domain.FirstPostHelperTexts
import com.dorriren.preggie.util.DimensionUtils
import com.dorriren.preggie.util.Result
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class FirstPostHelper(
    private val dataStore: DataStore<Preferences>,
    private val configProvider: AppConfig,
    private val feedPostsScrolledProvider: ReadStatusApi,
    private val authDataSource: AuthDataSource,
    private val analyticsInteractor: AnalyticsTracker,
    private val localesInteractor: LocaleRepository,
    private val resourceHelper: DimensionUtils
) : PostHelper {

    companion object {
        /**
         * Holds the last show time in milliseconds: 0 (the read default) means never shown, a
         * positive value is a past showing, and a negative value means the helper is permanently
         * disabled.
         */
        private val firstPostHelperShownKey = longPreferencesKey("pref_key_first_post_helper_shown")
    }

    /**
     * Carries the current show decision; only the init pipeline emits true, while disabling,
     * showing or errors emit false.
     */
    private val shownSubject = BehaviorSubject.create<Boolean>()

    init {
        observeLastShownTime()
            .subscribe(
                {
                    // A negative stored time means the helper was disabled, so the inputs are not
                    // observed at all.
                    if (it < 0) {
                        shownSubject.toSerialized().onNext(false)
                    } else {
                        // The decision is re-evaluated whenever an input emits; the stored time is
                        // observed live, so a -1 written by disableFirstPostHelper flows back in
                        // and makes isShownTimeExpired false. The user and the threshold each
                        // contribute a single value.
                        Flowable.combineLatest(
                            PrefsHelper.observeValueRx(dataStore, firstPostHelperShownKey).onBackpressureLatest(),
                            authDataSource.getCurrentUserState().firstElement().toFlowable(),
                            feedPostsScrolledProvider.fetchStatus().toFlowable(BackpressureStrategy.LATEST),
                            (configProvider.loadPostsCount() as Single<Int>).toFlowable()
                        ) { timeOfShownOptional: Long, currentUserOptional: Result, postsScrolled: Int, needScrolledPosts: Int ->
                            FirstPostDependenceInfo(
                                timeOfShownOptional,
                                currentUserOptional.orNull() as CurrentUser?,
                                postsScrolled,
                                needScrolledPosts
                            )
                        }
                            .onBackpressureBuffer()
                            .subscribeOn(Schedulers.io())
                            .map(::shouldShowFirstPostHelper)
                            .distinctUntilChanged()
                            .filter { it }
                            .firstElement()
                            .subscribe({
                                // Because firstElement follows the filter, the pipeline stops at
                                // the first true, so this emits true at most once per instance.
                                shownSubject.toSerialized().onNext(true)
                            }, {
                                it.printStackTrace()
                                // Any failure in the inputs or the decision is treated as "do not
                                // show".
                                shownSubject.toSerialized().onNext(false)
                            })
                    }
                },
                {
                    // A failed read of the stored time also means "do not show".
                    shownSubject.toSerialized().onNext(false)
                }
            )
    }

    /**
     * Only a negative stored time returns false; the default 0 for a never-shown helper counts as
     * enabled.
     */
    override fun isFirstPostHelperEnabled(): Single<Boolean> {
        return observeLastShownTime()
            .map { it >= 0 }
    }

    override fun trackPostButtonClick(button: PostHelper.Button) {
        // Waits for the first present user state; take(1) ends the subscription after one event
        // and errors are ignored.
        authDataSource.getCurrentUserState()
            .filter { it.isPresent() }
            .map { it.getOrThrow() as CurrentUser }
            .take(1)
            .subscribe({ currentUser ->
                val status = FamilyItemTypeMapper.getMomStatusValue(currentUser)
                analyticsInteractor.sendUIActionToAnalytics(
                    "TOOLTIP_POST_BUTTON",
                    "buttons",
                    button.analyticsValue,
                    "usertype",
                    status
                )
            }, {})
    }

    override fun disableFirstPostHelper() {
        // A negative shown time marks the helper as permanently disabled
        PrefsHelper.setValueSingle(dataStore, firstPostHelperShownKey, -1L)
        // Listeners see false at once, whatever happens with the stored write.
        shownSubject.toSerialized().onNext(false)
    }


    override fun trackTooltipShown() {
        analyticsInteractor.sendUIActionToAnalytics(
            "SHOW_TOOLTIP",
            "type",
            "post_button"
        )
    }

    fun getFirstPostHelperTexts(): Single<FirstPostHelperTexts> {
        // first(false) takes the subject's current or next value; true leads to loading the texts,
        // false to an error.
        return shownSubject.first(false)
            .observeOn(Schedulers.io())
            .flatMap {
                // Texts depend on the user's mom status: English locale variants take them from
                // config, and other locales take them from string resources.
                if (it) {
                    authDataSource.getCurrentUserState()
                        .compose(RxHelper.getMappedTransformer() as ObservableTransformer<Result, CurrentUser>)
                        .firstOrError()
                        .flatMap { user ->
                            if (localesInteractor.getLocale().isEnglishVariant()) {
                                (configProvider.loadFirstPostHelperTexts() as Single<FirstPostHelperStatusesTexts>)
                                    .map { staticContent ->
                                        val texts = when (FamilyItemTypeMapper.getMomStatus(user)) {
                                            MomStatus.PLANNING -> {
                                                staticContent.planning
                                            }

                                            MomStatus.PREGNANT -> {
                                                staticContent.pregnant
                                            }

                                            MomStatus.MOM -> {
                                                staticContent.mom
                                            }
                                        }
                                        // Config may have no entry for a status; a default
                                        // FirstPostHelperTexts is returned instead of null.
                                        texts ?: FirstPostHelperTexts()
                                    }
                            } else {
                                // The pair holds the header first and the message second, matching
                                // the FirstPostHelperTexts constructor order.
                                val momStatus = when (FamilyItemTypeMapper.getMomStatus(user)) {
                                    MomStatus.PLANNING -> {
                                        Pair(
                                            resourceHelper.getString(R.string.tooltip_header_planning),
                                            resourceHelper.getString(R.string.tooltip_message_planning)
                                        )
                                    }

                                    MomStatus.PREGNANT -> {
                                        Pair(
                                            resourceHelper.getString(R.string.tooltip_header_pregnant),
                                            resourceHelper.getString(R.string.tooltip_message_pregnant)
                                        )
                                    }

                                    MomStatus.MOM -> {
                                        Pair(
                                            resourceHelper.getString(R.string.tooltip_header),
                                            resourceHelper.getString(R.string.tooltip_message)
                                        )
                                    }
                                }
                                Single.just(
                                    FirstPostHelperTexts(momStatus.first, momStatus.second)
                                )
                            }
                        }
                } else {
                    // Callers must handle this error as the signal not to show the tooltip.
                    Single.error(Throwable("no need to show first post helper"))
                }
            }.hide()
    }


    /**
     * Emitting false first stops further text requests from succeeding; then the current time is
     * stored, but only if the helper is not disabled, so a -1 is never overwritten and the next
     * showing waits seven days.
     */
    fun onFirstPostHelperShown() {
        shownSubject.toSerialized().onNext(false)
        observeLastShownTime().subscribe({ lastTimeShown ->
            if (lastTimeShown >= 0L) {
                PrefsHelper.setValueAsync(
                    dataStore,
                    firstPostHelperShownKey,
                    System.currentTimeMillis()
                )
            }
        }, {})
    }

    private fun observeLastShownTime(): Single<Long> {
        return PrefsHelper.getValueOrDefaultOnce(dataStore, firstPostHelperShownKey, 0L)
    }

    private fun shouldShowFirstPostHelper(info: FirstPostDependenceInfo): Boolean {
        // A loaded user who is not a newbie disables the helper for good; a null user does not.
        if (info.currentUser?.isNewbie == false) {
            disableFirstPostHelper()
        }

        // All three conditions must hold, e.g. with needScrolledPosts 5, a newbie never shown
        // before qualifies at 5 scrolled posts but not at 3.
        return (info.currentUser?.isNewbie ?: false) &&
                isShownTimeExpired(info.lastTimeShown) &&
                info.postsScrolled >= info.needScrolledPosts
    }

    /**
     * For example, a time stored 6 days ago gives false and one stored 7 days ago gives true; null
     * or 0 (never shown) gives true, and a negative (disabled) value gives false.
     */
    private fun isShownTimeExpired(lastTimeShown: Long?): Boolean {
        return lastTimeShown == null
                || lastTimeShown == 0L
                || (lastTimeShown > 0L && System.currentTimeMillis() - lastTimeShown >= TimeUnit.DAYS.toMillis(7))
    }

    /**
     * One snapshot of the four combined inputs, built by the combineLatest in init.
     */
    private data class FirstPostDependenceInfo(
        val lastTimeShown: Long?,
        val currentUser: CurrentUser?,
        val postsScrolled: Int,
        val needScrolledPosts: Int
    )
}
