/*
 * In-memory list of feed posts that is emptied on every auth event and edited one post at a time
 * by id. Lookups take the first post whose id matches, compared with TextUtils.equals, and skip
 * null entries. Reads return a new list holding the same post objects.
 */
package com.dorriren.preggie.data.providers;

import android.text.TextUtils;

import kotlin.Unit;
import com.dorriren.preggie.data.AuthDataSource;
import di.PostListStore;

import com.dorriren.preggie.data.model.post.BasePost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostListCache implements PostListStore {
    private final List<BasePost> posts = new ArrayList();

    public PostListCache(AuthDataSource authDataSource) {
        // Each auth event clears the list; errors from the stream are only printed.
        authDataSource.observeAuthEvents().subscribe(event -> clearPosts(event), error -> error.printStackTrace());
    }

    private void clearPosts(Unit unit) {
        setPosts(Collections.emptyList());
    }

    @Override // di.PostListStore
    public void updatePost(BasePost basePost) {
        int index;
        // An unknown id, a null post or an empty list leaves the list unchanged.
        if (basePost == null || this.posts.isEmpty()) {
            return;
        }
        int i = 0;
        while (true) {
            if (i >= this.posts.size()) {
                index = -1;
                break;
            }
            BasePost existing = this.posts.get(i);
            if (existing != null && TextUtils.equals(existing.id, basePost.id)) {
                index = i;
                break;
            }
            i++;
        }
        if (index < 0) {
            return;
        }
        this.posts.set(index, basePost);
    }

    @Override // di.PostListStore
    public ArrayList<BasePost> getPosts() {
        // A new list, so callers can add or remove entries without changing the cache.
        return new ArrayList<>(this.posts);
    }

    @Override // di.PostListStore
    public void removePost(String postId) {
        int index;
        if (TextUtils.isEmpty(postId) || this.posts.isEmpty()) {
            return;
        }
        int i = 0;
        while (true) {
            if (i >= this.posts.size()) {
                index = -1;
                break;
            }
            BasePost basePost = this.posts.get(i);
            if (basePost != null && TextUtils.equals(basePost.id, postId)) {
                index = i;
                break;
            }
            i++;
        }
        if (index < 0) {
            return;
        }
        this.posts.remove(index);
    }

    @Override // di.PostListStore
    public void addPost(BasePost basePost) {
        int index;
        if (basePost == null) {
            return;
        }
        // A pinned first post stays on top
        try {
            // For example, if the first post is pinned, the new post goes in at index 1 and stays
            // below it. An empty list makes get(0) throw, and a null first post also throws; both
            // are caught and give index 0.
            index = !this.posts.get(0).isPinned ? 0 : 1;
        } catch (Throwable unused) {
            index = 0;
        }
        this.posts.add(index, basePost);
    }

    @Override // di.PostListStore
    public void setPosts(List<?> list) {
        // The new list is built before clearing, so passing in this cache's own list still works.
        // Nulls and items that are not BasePost are dropped.
        ArrayList newPosts = new ArrayList();
        if (list != null && !list.isEmpty()) {
            for (Object item : list) {
                if (item instanceof BasePost) {
                    newPosts.add((BasePost) item);
                }
            }
        }
        this.posts.clear();
        this.posts.addAll(newPosts);
    }
}
