package app.search.root

import android.content.Context
import android.net.Uri
import app.contract.UserRepository
import app.contract.currentUserFlow
import app.core.mapper.ActionDispatcher
import app.feed3.AppConfig
import app.helpers.ImageUtils
import app.helpers.SearchUtils
import app.helpers.FamilyItemTypeMapper as UserUtils
import app.radar.dao.RadarChannelsDao
import app.tabs.RadarFilter
import com.fasterxml.jackson.databind.ObjectMapper
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.Group
import com.dorriren.preggie.data.model.MomStatus
import com.dorriren.preggie.data.model.search.SearchHomeBlockBase
import com.dorriren.preggie.data.model.search.SearchHomeBlockChannel
import com.dorriren.preggie.data.model.search.SearchHomeBlockSearchMoms
import com.dorriren.preggie.data.model.search.SearchHomeBlockSearchPregnant
import com.dorriren.preggie.data.model.search.SearchHomeBlockSuggests
import com.dorriren.preggie.data.model.search.SearchHomeBlockTopMoms
import com.dorriren.preggie.data.model.search.SearchHomeBlockUniversal
import com.dorriren.preggie.data.model.search.SearchHomePageStructure
import com.dorriren.preggie.data.model.user.CurrentUser
import com.dorriren.preggie.data.remote.answer.AnswerGroup
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import com.dorriren.preggie.data.remote.mvi.ResponseMapper
import com.dorriren.preggie.domain.models.search.root.SearchBlockPart
import com.dorriren.preggie.domain.models.search.root.SearchRootAction
import com.dorriren.preggie.domain.models.search.root.SearchRootEffect
import com.dorriren.preggie.domain.models.search.root.SearchRootItem
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.util.DimensionUtils
import com.dorriren.preggie.util.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.rx3.await
import org.json.JSONObject

/**
 * Turns the remotely configured search home layout into a list of search home items for the
 * current user. loadStructure pairs the config JSON with the current user. StructureCollector
 * picks the matching branch of the structure and maps each configured block to a SuggestBlock or
 * SuggestList. Channel blocks may read the local channel cache or call the API.
 */
class SearchHomeActor(
    private val configProvider: AppConfig,
    private val authInteractor: UserRepository,
    private val resourceHelper: DimensionUtils,
    private val channelsDao: RadarChannelsDao,
    private val apiInterface: ApiInterfaceK,
    private val responseMapper: ResponseMapper,
    private val context: Context
) : ActionDispatcher() {

    /**
     * Callers must pass a LoadStructureAction; any other UiAction makes the cast throw
     * ClassCastException before any loading starts.
     */
    override suspend fun handleAction(action: UiAction): Any {
        return loadStructure(action as SearchRootAction.LoadStructureAction)
    }

    /**
     * The returned flow is cold, so nothing is loaded until it is collected. Each emission is a
     * complete LoadedStructure, never a partial list.
     */
    suspend fun loadStructure(action: SearchRootAction.LoadStructureAction): Flow<SearchRootEffect> {
        // Empty structure that is emitted whenever the JSON, the country entry, the user branch or
        // the block list is missing. The screen then gets an empty list instead of no emission at
        // all.
        val original = SearchRootEffect.LoadedStructure(emptyList())
        // combine waits until both sources have emitted once, then re-emits on every new value
        // from either source. The config is loaded once on the IO dispatcher, while each new user
        // value rebuilds the structure from the same JSON. The orNull() value of the Rx result,
        // cast to String?, is the JSON, and null leads to the empty structure.
        val source = combine(
            flow { emit((configProvider.loadSearchHome().await() as Result).orNull() as String?) }.flowOn(Dispatchers.IO),
            currentUserFlow(authInteractor)
        ) { json, user -> Pair(json, user) }
        // Wraps the combined source so that each (json, user) pair goes through StructureCollector
        // and is mapped to an effect.
        return object : Flow<SearchRootEffect> {
            override suspend fun collect(collector: FlowCollector<SearchRootEffect>) {
                source.collect(StructureCollector(collector, original))
            }
        }.catch { e -> e.printStackTrace() }
    }

    // The scheme comes from the app's deep-link scheme string resource
    private fun buildGroupUrl(groupId: String): String {
        return Uri.Builder()
            .scheme(resourceHelper.getString(2131951689))
            .authority("group")
            .appendPath(groupId)
            .appendQueryParameter("tabType", "search")
            .build()
            .toString()
    }

    /**
     * Builds the "search/users" deep link with the same scheme resource as buildGroupUrl.
     * Parameters are appended in this order: sort_type, the status flag, the location and range
     * filters in the order of parts, then tabType last. For example, PREGNANT with parts [CITY,
     * TRIMESTER], regionId 0, cityId 5 and bounds weekFrom 13, weekTo null gives
     * sort_type=distance&pregnancy=1&country_id=…&city_id=5&pregnancy_min=13&tabType=search.
     */
    private fun buildUsersUrl(
        parts: List<SearchBlockPart>,
        status: MomStatus,
        trimesterRange: RadarFilter?,
        childRange: RadarFilter?,
        user: CurrentUser
    ): String {
        val builder = Uri.Builder()
            .scheme(resourceHelper.getString(2131951689))
            .authority("search")
            .appendPath("users")
            .appendQueryParameter("sort_type", "distance")
        // Any status other than these three adds no status flag, so the search is not narrowed by
        // status.
        when (status) {
            MomStatus.PLANNING -> builder.appendQueryParameter("planning", "1")
            MomStatus.PREGNANT -> builder.appendQueryParameter("pregnancy", "1")
            MomStatus.MOM -> builder.appendQueryParameter("mom", "1")
            else -> {}
        }
        for (part in parts) {
            when (part) {
                SearchBlockPart.CITY -> {
                    // country_id is always added for a CITY part. A regionId or cityId of 0 is
                    // treated as unset, and that parameter is left out.
                    builder.appendQueryParameter("country_id", user.countryCode)
                    val regionId = user.regionId
                    if (regionId != 0) {
                        builder.appendQueryParameter("region_id", regionId.toString())
                    }
                    val cityId = user.cityId
                    if (cityId != 0) {
                        builder.appendQueryParameter("city_id", cityId.toString())
                    }
                }

                // With no child range, an AGE part adds nothing. Each month bound is added only
                // when it is non-null, so an open-ended range yields a single bound.
                SearchBlockPart.AGE -> if (childRange != null) {
                    val bounds = SearchUtils.getMomsAgeRange(childRange)
                    val childMonthMin = bounds.monthFrom
                    if (childMonthMin != null) {
                        builder.appendQueryParameter("child_month_min", childMonthMin.toString())
                    }
                    val childMonthMax = bounds.monthTo
                    if (childMonthMax != null) {
                        builder.appendQueryParameter("child_month_max", childMonthMax.toString())
                    }
                }

                // The same rule holds for weeks of pregnancy: a null trimester range, or a null
                // weekFrom or weekTo, leaves out the matching parameter.
                SearchBlockPart.TRIMESTER -> if (trimesterRange != null) {
                    val bounds = SearchUtils.getMomsAgeRange(trimesterRange)
                    val pregnancyMin = bounds.weekFrom
                    if (pregnancyMin != null) {
                        builder.appendQueryParameter("pregnancy_min", pregnancyMin.toString())
                    }
                    val pregnancyMax = bounds.weekTo
                    if (pregnancyMax != null) {
                        builder.appendQueryParameter("pregnancy_max", pregnancyMax.toString())
                    }
                }

                else -> {}
            }
        }
        return builder.appendQueryParameter("tabType", "search").build().toString()
    }

    /**
     * Builds a display title by resolving each block part parsed from the config title to a label.
     * Labels are joined with joinToString's default ", ", so CITY label "A" and AGE label "B" give
     * "A, B". Parts with no label are dropped, and no parts gives "".
     */
    private fun buildBlockTitle(
        title: String?,
        user: CurrentUser,
        trimesterRange: RadarFilter?,
        childRange: RadarFilter?
    ): String {
        val parts = SearchUtils.parseBlockParts(title)
        if (parts.isNullOrEmpty()) {
            return ""
        }
        val labels = ArrayList<String>()
        for (part in parts) {
            // Null entries in the parsed part list are skipped, not treated as an error.
            if (part == null) {
                continue
            }
            val label: String? = when (part) {
                SearchBlockPart.CITY -> UserUtils.getLastLocalityPart(user.locality)
                // If the string lookup for the child range fails, that part simply has no label,
                // and the rest of the title is still built.
                SearchBlockPart.AGE -> if (childRange != null) {
                    try {
                        resourceHelper.getString(childRange.titleRes)
                    } catch (e: Throwable) {
                        null
                    }
                } else {
                    null
                }
                SearchBlockPart.TRIMESTER -> if (trimesterRange != null) {
                    resourceHelper.getString(trimesterRange.titleRes)
                } else {
                    null
                }
            }
            if (label != null) {
                labels.add(label)
            }
        }
        // If every part resolved to null, the result is an empty string rather than a dangling
        // separator.
        return labels.joinToString()
    }

    /**
     * Fixed deep link to the top moms radar list. It uses the same scheme resource and
     * tabType=search as the other links, and it never depends on the block's parts.
     */
    private fun buildTopMomsUrl(): String {
        return Uri.Builder()
            .scheme(resourceHelper.getString(2131951689))
            .authority("radar")
            .appendPath("moms")
            .appendPath("top")
            .appendQueryParameter("tabType", "search")
            .build()
            .toString()
    }

    // Picks the structure for the user's country, falling back to the "default" entry
    private fun parseHomeStructure(json: String, user: CurrentUser): SearchHomePageStructure? {
        // Holds the "default" entry if one is seen. A country match returns at once, so a matching
        // country entry wins whether it comes before or after "default". For example, with keys
        // "default" and "de", a user with countryCode "DE" gets the "de" structure, and other
        // users get the default.
        var fallback: SearchHomePageStructure? = null
        try {
            // A value is read with getString, which gives its JSON text, and that text is then
            // mapped with Jackson. A malformed country entry ends the loop through the catch.
            val root = JSONObject(json)
            val keys = root.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                if (key.equals(user.countryCode, ignoreCase = true)) {
                    return ObjectMapper().readValue(root.getString(key), SearchHomePageStructure::class.java)
                }
                if (key.equals("default", ignoreCase = true)) {
                    fallback = ObjectMapper().readValue(root.getString(key), SearchHomePageStructure::class.java)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppLogger.logError(this, e.toString())
        }
        return fallback
    }

    /**
     * Inner class so that it can use the outer URL, title and parsing helpers and the injected DAO
     * and API. It holds no state beyond the downstream collector and the empty fallback effect.
     */
    inner class StructureCollector(
        private val downstream: FlowCollector<SearchRootEffect>,
        private val original: SearchRootEffect.LoadedStructure
    ) : FlowCollector<Pair<String?, CurrentUser>> {

        override suspend fun emit(value: Pair<String?, CurrentUser>) {
            // Every incoming pair yields exactly one effect: the built structure, or the empty
            // fallback when building returns null.
            downstream.emit(buildStructure(value.first, value.second) ?: original)
        }

        /**
         * Walks the configuration down from the country entry to the user group, the mom status
         * and the block list. Any null step returns null, which StructureCollector turns into the
         * empty structure.
         */
        private suspend fun buildStructure(json: String?, user: CurrentUser): SearchRootEffect.LoadedStructure? {
            val raw = json ?: return null
            val homeStructure = parseHomeStructure(raw, user) ?: return null
            val momStatus = UserUtils.getMomStatus(user)
            // isNewbie picks the newUsers branch; otherwise oldUsers is used.
            val userStatus = (if (user.isNewbie()) homeStructure.newUsers else homeStructure.oldUsers) ?: return null
            val status = when(momStatus){
                MomStatus.PLANNING -> userStatus.planing
                MomStatus.PREGNANT -> userStatus.pregnant
                MomStatus.MOM -> userStatus.mom
            }?: return null
            val blocks = status.blocks ?: return null
            // Both ranges are computed once per build and shared by all blocks. Either can be
            // null, and then parts that need that range add no title label or URL parameter.
            val trimesterRange = UserUtils.getTrimesterRange(user)
            // Only the first entry returned for the user is used, or null when the list is empty.
            val childRange = UserUtils.getChildMomsAround(user, 1).firstOrNull()

            // Blocks keep their configured order. Blocks that map to null are dropped instead of
            // stopping the whole list.
            val items = buildList {
                for (base in blocks) {
                    val item = buildItem(base,momStatus, user, trimesterRange, childRange)
                    if (item != null) {
                        add(item)
                    }
                }
            }

            return SearchRootEffect.LoadedStructure(items)
        }

        private suspend fun buildItem(
            base: SearchHomeBlockBase,
            currentStatus: MomStatus,
            currentUser: CurrentUser,
            trimesterRange: RadarFilter?,
            childRange: RadarFilter?
        ): SearchRootItem? {
            // Each block type decides which ranges it passes on. The moms search passes only
            // childRange, and the pregnant search passes only trimesterRange, so a TRIMESTER part
            // in a moms block, or an AGE part in a pregnant block, adds neither a title label nor
            // a URL parameter.
            when (base) {
                is SearchHomeBlockSearchMoms -> {
                    return SearchRootItem.SuggestBlock(
                        id = base.type,
                        title = buildBlockTitle(base.title, currentUser, null, childRange),
                        subtitle = base.subtitle,
                        imageUrl = base.imageUrl,
                        action = SearchUtils.parseBlockParts(base.title).let { parts ->
                            buildUsersUrl(parts, currentStatus, null, childRange, currentUser)
                        }
                    )
                }

                is SearchHomeBlockSearchPregnant -> {
                    return SearchRootItem.SuggestBlock(
                        id = base.type,
                        title = buildBlockTitle(base.title, currentUser, trimesterRange, null),
                        subtitle = base.subtitle,
                        imageUrl = base.imageUrl,
                        action =  SearchUtils.parseBlockParts(base.title).let { parts ->
                            buildUsersUrl(parts,currentStatus,trimesterRange, null, currentUser)
                        }
                    )
                }

                is SearchHomeBlockTopMoms -> {
                    // Both ranges feed the title, but the action is always the fixed top moms
                    // link.
                    return SearchRootItem.SuggestBlock(
                        id = base.type,
                        title = buildBlockTitle(base.title, currentUser, trimesterRange, childRange),
                        subtitle = base.subtitle,
                        imageUrl = base.imageUrl,
                        action = buildTopMomsUrl()
                    )
                }

                is SearchHomeBlockUniversal -> {
                    // A universal block without a deeplink has nothing to open, so it is dropped.
                    val deeplink = base.deeplink ?: return null
                    return SearchRootItem.SuggestBlock(
                        id = base.type,
                        title = base.title.orEmpty(),
                        subtitle = base.subtitle,
                        imageUrl = base.imageUrl,
                        action = deeplink
                    )
                }

                is SearchHomeBlockChannel -> {
                    val channelId = base.channelId ?: return null
                    // The local channel cache is checked first, and a cached entry avoids the
                    // network call entirely.
                    val cachedChannel = channelsDao.getChannelById(channelId)
                    if (cachedChannel != null) {
                        // The item id comes from the cached channel, while the action is always
                        // built from the configured channelId.
                        return SearchRootItem.SuggestBlock(
                            id = cachedChannel.id,
                            title = cachedChannel.title.orEmpty(),
                            subtitle = cachedChannel.description,
                            imageUrl = cachedChannel.avatar?.let {
                                ImageUtils.getSquareThumbUrl(
                                    it,
                                    context
                                )
                            },
                            action = buildGroupUrl(channelId)
                        )
                    }

                    // On a cache miss the group is fetched from the API. A failed fetch drops this
                    // block only.
                    val loadedGroup = fetchGroup(channelId) ?: return null
                    return SearchRootItem.SuggestBlock(
                        id = loadedGroup.id,
                        title = loadedGroup.title.orEmpty(),
                        subtitle = loadedGroup.description,
                        imageUrl = loadedGroup.avatar?.let {
                            ImageUtils.getSquareThumbUrl(
                                it,
                                context
                            )
                        },
                        action = buildGroupUrl(channelId)
                    )
                }

                is SearchHomeBlockSuggests -> {
                    // A suggests block with null or empty requests produces no item.
                    val requests = base.requests ?: return null
                    if (requests.isEmpty()) {
                        return null
                    }
                    // The requests are copied into a new List for the item.
                    return SearchRootItem.SuggestList(base.type, base.title.orEmpty(), requests.toList())
                }

                else -> return null
            }
        }

        /**
         * Any failure while fetching the group returns null. This includes an API error, a mapper
         * error or a response that is not an AnswerGroup.
         */
        private suspend fun fetchGroup(channelId: String): Group? {
            return try {
                val response = apiInterface.getGroup(channelId)
                val mapped = responseMapper.map(response)
                val answer = mapped as AnswerGroup
                answer.group
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }
}
