/*
 * Declares an empty abstract class with no members in this package.
 */
package app.channel.feed;

public abstract class PostFeedBase {

}
