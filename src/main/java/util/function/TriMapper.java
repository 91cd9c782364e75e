/*
 * Function from three untyped arguments to one untyped result.
 */
package util.function;

public interface TriMapper {
    Object apply(Object t1, Object t2, Object t3);
}
