package app.feed3;

public interface ScreenRefresher {
    /**
     * Lets a caller check whether the screens still wait for their refresh.
     */
    boolean needsRefresh();
    void refresh();
}
