/*
 * Function from two untyped arguments to one untyped result.
 */
package util.function;

public interface PairMapper {
    Object apply(Object t1, Object t2);
}
