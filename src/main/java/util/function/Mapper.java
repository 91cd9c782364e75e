/*
 * Untyped mapping function that may throw Jackson's JsonProcessingException.
 */
package util.function;

import com.fasterxml.jackson.core.JsonProcessingException;

public interface Mapper {
    Object apply(Object t) throws JsonProcessingException;
}
