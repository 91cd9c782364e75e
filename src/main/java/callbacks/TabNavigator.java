package callbacks;

import async.Single;

public interface TabNavigator {
    /**
     * getTab returns a Single, and setTab has no result.
     */
    Single getTab(int tab);
    void setTab(int tab);
}
