/*
 * Supplies the stop words as a raw Kotlin Flow from its one method.
 */
package app.contract;

public interface StopWordsSourceContract {
    kotlinx.coroutines.flow.Flow stopWordsFlow();
}
