/*
 * A small optional holder: a Result wraps one value or nothing, and null counts as empty, so
 * of(null) equals empty(). orNull and getOrNull hand back the raw value, while getOrThrow throws
 * NoSuchElementException when empty. Equality and hashCode depend only on the wrapped value.
 */
package com.dorriren.preggie.util;

import java.util.NoSuchElementException;
import java.util.Objects;

public class Result {
    private final Object value;

    private Result() {
        this.value = null;
    }

    private Result(Object value) {
        this.value = value;
    }

    public static Result empty() {
        return new Result();
    }

    public static Result of(Object value) {
        return new Result(value);
    }

    public Object getOrThrow() {
        if (value == null) throw new NoSuchElementException();
        return value;
    }

    public Object orNull() {
        return value;
    }

    /**
     * Same as orNull: the value, or null when empty.
     */
    public Object get() {
        return value;
    }

    public Object getOrNull() {
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        Result result = (Result) o;
        return Objects.equals(this.value, result.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public String toString() {

        // An empty result prints as the text "null", the same as a wrapped value whose toString is
        // "null".
        return value == null ? "null" : value.toString();
    }
}
