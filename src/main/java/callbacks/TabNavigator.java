/*
 * Declares how to read a tab by index as an RxJava Single, and how to set one.
 */
package callbacks;

import io.reactivex.rxjava3.core.Single;

public interface TabNavigator {
    Single getTab(int tab);
    void setTab(int tab);
}
