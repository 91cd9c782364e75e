package app.datastore

object SuspendUtils {
  /**
   * Runs [block] and returns its result, or null if any Throwable occurs.
   */
  suspend fun <T> runCatchingSuspend(block: suspend () -> T): T? {
    // Catching Throwable also catches CancellationException, so a cancelled block returns null
    // instead of ending the caller. A block that returns null cannot be told apart from one that
    // failed.
    return try {
      block()
    } catch (e: Throwable) {
      null
    }
  }
}
