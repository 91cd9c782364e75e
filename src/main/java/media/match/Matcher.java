/*
 * Declares a predicate that checks a key against caller-supplied match options.
 */
package media.match;

public interface Matcher{
    interface MatchOptions{}

    boolean matches(Object key,MatchOptions options);
}
