/*
 * Decides whether comment text contains a stop word, using two checks on the lowercased text. The
 * first is an exact match of whole tokens against a sorted set. The second is a regex alternation
 * built from the same words, which can also catch phrases or words containing punctuation. Both
 * checks read state that only setStopWords fills, so every comment passes until it is called.
 */
package app.analytics

import app.contract.StopWordFilterContract
import app.repository.StopWordRepository
import io.reactivex.Observable
import java.util.TreeSet

class StopWordFilter(private val repository: StopWordRepository) : StopWordFilterContract {

    private var stopWordPattern: String
    private val stopWords: TreeSet<String>

    init {
        stopWords = TreeSet()
        stopWordPattern = ""
    }

    // Joins the words into an alternation, escaping the regex metacharacters they may contain.
    private fun Set<String>.joinToDefaultString(): String {
        // Each word is escaped on its own, backslashes first, before the words are joined.
        return this.joinToString("|") {
            it.replace("\\", "\\\\")
                .replace("*", "\\*")
                .replace("^", "\\^")
                .replace("+", "\\+")
                .replace("?", "\\?")
                .replace(".", "\\.")
                .replace("[", "\\[")
                .replace("]", "\\]")
                .replace("(", "\\(")
                .replace(")", "\\)")
                .replace("{", "\\{")
                .replace("}", "\\}")
                .replace("|", "\\|")
                .replace("$", "\\$")
        }
    }
    private fun String.matchesStopWordPattern(): Boolean =
        stopWordPattern.isNotEmpty() && Regex(stopWordPattern).find(this) != null
    /**
     * Splits on runs of non-word characters, so "hi, bad!" yields the tokens "hi" and "bad". Each
     * token must equal a stored word exactly.
     */
    private fun String.containsStopWord(): Boolean = Regex("\\W+").split(this).any { it in stopWords }

    override fun hasStopWord(commentText: String): Boolean {
        val lowerCaseComment = commentText.lowercase()
        return lowerCaseComment.containsStopWord() || lowerCaseComment.matchesStopWordPattern()
    }

    override fun getStopWords(): Observable<Any> {
        return repository.getStopWords()
    }

    override fun setStopWords(stopWords: Set<String>) {
        // Words accumulate across calls; nothing here ever clears the set.
        this.stopWords += stopWords
        // Example: the words {"a.b", "bad"} give the pattern \b(a\.b|bad)(?=\b|\W).
        this.stopWordPattern = "\\b(${this.stopWords.joinToDefaultString()})(?=\\b|\\W)"
    }
}
