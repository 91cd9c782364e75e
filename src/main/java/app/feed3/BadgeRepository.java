package app.feed3;

import Oa.r_2;

public interface BadgeRepository {

    /**
     * The count is an Integer, so a caller can pass null.
     */
    r_2 getBadge(Integer count);
}
