package app.search.filter2;

/**
 * Empty type with no members.
 */
public abstract class SearchFilterBase {
}
