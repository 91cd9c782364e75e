/*
 * Declares a group load by path and a stream of publish groups.
 */
package app.contract;

public interface PostRepositoryContract {
    io.reactivex.rxjava3.core.Single loadGroup(String path);
    io.reactivex.rxjava3.core.Observable getPublishGroups();
}
