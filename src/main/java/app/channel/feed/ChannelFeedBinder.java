/*
 * Assigns a presenter straight to a GroupIntents fragment's public presenter field.
 */
package app.channel.feed;

public abstract class ChannelFeedBinder {

	public static void bindPresenter(GroupIntents view, ChannelFeedPresenter presenter) {
		view.presenter = presenter;
	}

}
