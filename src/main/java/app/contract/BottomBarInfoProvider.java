package app.contract;

/**
 * Holds a count and a limit for the bottom bar; the two are not checked against each other here.
 */
public interface BottomBarInfoProvider {
    int getCount();
    void setCount(int count);
    int getLimit();
    void setLimit(int limit);
}
