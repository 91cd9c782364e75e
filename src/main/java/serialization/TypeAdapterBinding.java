package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Associates an adapter class with this data type.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeAdapterBinding {
    /** The type of adapter to use. */
    Class value();
    /**
     * Whether the adapter is null-safe.
     */
    boolean nullSafe() default true;
}
