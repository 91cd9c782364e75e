/*
 * Root marker interface with no supertype; ClassType and CapturedType extend it.
 */
package lang.types;

public interface TypeTag {
}
