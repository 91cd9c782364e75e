/*
 * Three parse strictness levels, ordered from lenient to strict.
 */
package json;

public enum ParseStrictness {
    LENIENT, LEGACY_STRICT, STRICT
}
