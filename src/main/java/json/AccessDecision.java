/*
 * Lists four access outcomes, from allowing, through indecisive, to blocking all.
 */
package json;

public enum AccessDecision {
    ALLOW,
    INDECISIVE,
    BLOCK_INACCESSIBLE,
    BLOCK_ALL;
}
