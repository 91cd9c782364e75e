/*
 * Declares one RxJava Observable lookup of a badge from an Integer count.
 */
package app.feed3;

import io.reactivex.rxjava3.core.Observable;

public interface BadgeRepository {

    Observable getBadge(Integer count);
}
