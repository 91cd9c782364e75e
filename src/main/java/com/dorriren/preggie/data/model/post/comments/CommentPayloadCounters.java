/*
 * Bundles two public boolean flags, likeAnimation and thankAnimation, set through the constructor
 * and freely changeable afterwards.
 */
package com.dorriren.preggie.data.model.post.comments;

public class CommentPayloadCounters {

	public boolean likeAnimation;

	public boolean thankAnimation;

	public CommentPayloadCounters(boolean likeAnimation, boolean thankAnimation){
		this.likeAnimation = likeAnimation;
		this.thankAnimation = thankAnimation;
	}
}
