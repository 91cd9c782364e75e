/*
 * Keeps a set of seen post ids and pushes its size into a BehaviorSubject whenever the set grows,
 * while fetchStatus exposes that subject read-only. markRead is synchronized, so the set check and
 * the emitted size stay consistent across threads.
 */
package com.dorriren.preggie.data.providers;

import app.feed3.ReadStatusApi;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.HashSet;
import java.util.Set;

/**
 * Counts the feed posts the user has scrolled past in this session: each post id counts once.
 */
public class FeedPostsScrolledProvider implements ReadStatusApi {
    private final Set<Integer> scrolledIds = new HashSet<>();
    /**
     * Starts at 0, so a new subscriber gets 0 before any post is marked.
     */
    private final BehaviorSubject<Integer> scrolledCount = BehaviorSubject.createDefault(0);

    @Override
    public synchronized void markRead(int id) {
        // add returns false for a repeated id, so marking 5, 7, 5 emits 1 then 2 and nothing for
        // the second 5.
        if (scrolledIds.add(id)) {
            scrolledCount.onNext(scrolledIds.size());
        }
    }

    /**
     * The number of scrolled posts, starting with the current count.
     */
    @Override
    public Observable<Integer> fetchStatus() {
        // hide keeps subscribers from casting back to the subject and pushing counts of their own.
        return scrolledCount.distinctUntilChanged().hide();
    }
}
