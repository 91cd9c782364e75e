/*
 * Keeps the stored stop words refreshed from the repository's stream. The first emission is
 * skipped, and each later list is lowercased and saved. An error is logged to Crashlytics and ends
 * the flow quietly. The work upstream runs on the IO dispatcher.
 */
package app.analytics

import app.contract.StopWordsSourceContract
import app.repository.StopWordRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

class StopWordsSource(private val repository: StopWordRepository) : StopWordsSourceContract {

    override fun stopWordsFlow(): Flow<List<String>> =
        repository.fetchStopWords()
            .drop(1)
            .onEach { stopWords ->
                stopWords.map { it.lowercase() }.let { repository.saveStopWords(it) }
            }
            .catch { error: Throwable ->
                FirebaseCrashlytics.getInstance().log("comment stop words refreshCache() error $error")
                // Because catch emits nothing, collectors just see the flow complete. The lists
                // passed downstream are the originals, not the lowercased copies.
                FirebaseCrashlytics.getInstance().recordException(error)
            }
            .flowOn(Dispatchers.IO)
}
