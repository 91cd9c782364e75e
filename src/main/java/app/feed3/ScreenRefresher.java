package app.feed3;

public interface ScreenRefresher {
    /**
     * Lets a caller check for a refresh already in progress before starting another.
     */
    boolean isRefreshing();
    void refresh();
}
