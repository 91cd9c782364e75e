/*
 * Holds the display flags that the post binders read, built through named factories and annotated
 * for Parceler so it can travel in Android bundles. Channel feed, post list and profile get
 * defaults with just the user id; feed chooses full dates; one post turns on single-post mode with
 * full dates; public post adds isPublicPost with no user; search turns on highlighted content.
 */
package com.dorriren.preggie.widget.post;

import androidx.annotation.Nullable;

import org.parceler.Parcel;

@Parcel
public class PostViewConfig {
	/**
	 * Full localized date-time when true, relative time otherwise.
	 */
	public boolean bodyShowFullDate = false;
	public boolean isOnePost = false;
	public boolean isPublicPost = false;
	/**
	 * When true the body binder prefers highlightedContent and falls back to plain content.
	 */
	public boolean isHighlightedPost = false;
	@Nullable
	public String currentUserId;

	public PostViewConfig() {
	}

	public PostViewConfig(@Nullable String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public static PostViewConfig forChannelFeed(@Nullable String currentUserId) {
		return new PostViewConfig(currentUserId);
	}

	public static PostViewConfig forFeed(@Nullable String currentUserId, boolean bodyShowFullDate) {
		PostViewConfig feed = new PostViewConfig(currentUserId);
		feed.bodyShowFullDate = bodyShowFullDate;
		return feed;
	}

	public static PostViewConfig forOnePost(@Nullable String currentUserId) {
		PostViewConfig onePost = new PostViewConfig(currentUserId);
		onePost.isOnePost = true;
		onePost.bodyShowFullDate = true;
		return onePost;
	}

	public static PostViewConfig forPostList(@Nullable String currentUserId) {
		return new PostViewConfig(currentUserId);
	}

	public static PostViewConfig forProfile(@Nullable String currentUserId) {
		return new PostViewConfig(currentUserId);
	}

    public static PostViewConfig forPublicPost() {
        // No current user id is set for public posts.
        PostViewConfig publicPost = new PostViewConfig(null);
        publicPost.isOnePost = true;
        publicPost.bodyShowFullDate = true;
        publicPost.isPublicPost = true;
        return publicPost;
    }

	public static PostViewConfig forSearch(@Nullable String currentUserId) {
		PostViewConfig search = new PostViewConfig(currentUserId);
		search.isHighlightedPost = true;
		return search;
	}
}
