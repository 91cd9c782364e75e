package media.match;

import format.Format;

public interface MatcherFactory {
    /**
     * Builds a matcher for the given format; includeSelector is passed through to the
     * implementation.
     */
    Matcher createMatcher(Format format, boolean includeSelector);
}
