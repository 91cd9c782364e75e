package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines if a field should be included in serialization or deserialization.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Expose {
    /** If true, this field will be serialized. */
    boolean serialize() default true;

    /** If true, this field will be deserialized. */
    boolean deserialize() default true;
}
