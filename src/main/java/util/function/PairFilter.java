package util.function;

/**
 * Two-argument predicate over untyped values, answered through matches.
 */
public interface PairFilter {
    boolean matches(Object first, Object second);
}
