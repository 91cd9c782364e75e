/*
 * Empty abstract base class in this package that declares no members.
 */
package app.extension2;

public abstract class AbstractWebHelper {
}
