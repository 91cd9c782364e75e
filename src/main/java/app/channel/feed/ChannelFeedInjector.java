/*
 * Declares one hook that receives a GroupIntents fragment so its dependencies can be injected.
 */
package app.channel.feed;

public interface ChannelFeedInjector {

	void inject(GroupIntents fragment);

}
