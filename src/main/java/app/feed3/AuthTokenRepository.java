/*
 * A single callback that receives the id of each group as the user opens it.
 */
package app.feed3;

/**
 * Notes the channels the user opens; the radar lists the channels opened last first.
 */
public interface AuthTokenRepository {

    void onGroupOpened(String groupId);
}
