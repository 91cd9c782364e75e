package media.match;

import com.bumptech.glide.load.DataSource;

/**
 * Matcher that never matches anything, shared as one instance.
 */
public class NullMatcher implements Matcher{
    static final NullMatcher INSTANCE = new NullMatcher();

    /**
     * One factory is shared because it keeps no state.
     */
    private static final MatcherFactory FACTORY = new NullMatcherFactory();

    /**
     * Return factory that creates instances of NullMatcher.
     */
    public static MatcherFactory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean matches(Object key, MatchOptions options) {
        // Always false, for every key and options value, including null.
        return false;
    }

    /** {@link MatcherFactory} implementation that always returns {@link NullMatcher}. */
    public static class NullMatcherFactory implements MatcherFactory {

        @Override
        public Matcher createMatcher(DataSource format, boolean includeSelector) {
            // Ignores both arguments and returns the shared instance.
            return INSTANCE;
        }

    }
}
