/*
 * One initialize call with no arguments and no result.
 */
package app.feed3;

public interface ProviderInitializer {

    void initialize();
}
