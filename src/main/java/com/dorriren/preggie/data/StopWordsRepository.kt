/*
 * Stores the comment stop-word list in DataStore as a string set. loadStopWords fetches the list
 * from the API, saveStopWords writes it under one key, and getStopWords streams that same key
 * back. Because saving and observing share the key, each save reaches getStopWords subscribers.
 */
package com.dorriren.preggie.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import io.reactivex.rxjava3.core.Observable
import b4.StopWordRepository
import kotlinx.coroutines.Dispatchers
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import io.reactivex.rxjava3.schedulers.Schedulers
import o7.observePreference
import o7.putPreference

class StopWordsRepository(
    private val apiInterface: ApiInterfaceK,
    private val remoteRequestHelper: RemoteRequestHelper,
    private val dataStore: DataStore<Preferences>
) : StopWordRepository {

    companion object {
        private val STOP_WORDS_KEY = stringSetPreferencesKey("PREF_KEY_COMMENT_STOP_WORDS")
    }

    /**
     * Results with a null payload are filtered out before the cast, so subscribers only receive
     * stored sets.
     */
    override fun getStopWords(): Observable<Set<String>> = dataStore
        .observePreference(key = STOP_WORDS_KEY)
        .subscribeOn(Schedulers.io())
        .toObservable()
        .filter(BodyPresentPredicate)
        .map(SetBodyMapper)

    // Only the words of the "comment" dictionary are used; anything missing yields an empty list.
    override fun loadStopWords(): Flow<List<String>> =
        remoteRequestHelper
            .executeRequest { apiInterface.getFilthyWords() }
            .flowOn(Dispatchers.IO)
            .map { filthyWords ->
                filthyWords.items
                    ?.firstOrNull { it.id == "comment" }
                    ?.words
                    .orEmpty()
            }.flowOn(Dispatchers.Default)

    /**
     * Converting to a set drops duplicate words before storing.
     */
    override suspend fun saveStopWords(words: List<String>) {
        dataStore.putPreference(
            key = STOP_WORDS_KEY,
            value = words.toSet()
        ).d()
    }
}
