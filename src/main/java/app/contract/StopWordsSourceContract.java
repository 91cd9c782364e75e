package app.contract;

/**
 * Exposes the store that stop words are read from.
 */
public interface StopWordsSourceContract {
    ed.f_2 getChatStore();
}
