package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines the name used when serializing to and deserializing from JSON.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedName {
    /** The name of the field when it is serialized. */
    String value();

    /** Alternative names for this field when deserializing. */
    String[] alternate() default {};
}
