/*
 * Empty abstract base type with no fields or methods of its own.
 */
package app.userlist2;

public abstract class ItemBase {
}
