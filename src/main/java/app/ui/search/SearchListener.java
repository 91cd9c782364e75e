/*
 * Callback contract that hands one view-model component event to a listener.
 */
package app.ui.search;

public interface SearchListener {

    void accept(ViewModelComponent event);
}
