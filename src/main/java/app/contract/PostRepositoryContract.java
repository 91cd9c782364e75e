package app.contract;

/**
 * Group loading by path and the list of groups a post can be published to.
 */
public interface PostRepositoryContract {
    Oa.y_2 loadGroup(String path);
    Oa.r_2 getPublishGroups();
}
