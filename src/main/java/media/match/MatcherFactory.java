/*
 * Produces a Matcher from a Glide DataSource and an includeSelector flag.
 */
package media.match;

import com.bumptech.glide.load.DataSource;

public interface MatcherFactory {
    Matcher createMatcher(DataSource format, boolean includeSelector);
}
