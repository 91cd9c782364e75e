/*
 * Empty abstract base class with no members or behavior.
 */
package app.analytics;

public abstract class PlaceholderBase {

}
