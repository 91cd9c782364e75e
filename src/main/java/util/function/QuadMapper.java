/*
 * Function that combines four untyped arguments into one untyped result.
 */
package util.function;

public interface QuadMapper {
    Object apply(Object t1, Object t2, Object t3, Object t4);
}
