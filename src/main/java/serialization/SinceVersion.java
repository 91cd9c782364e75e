package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines the lowest version for which a field should be included in serialization and deserialization.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SinceVersion {
    /** The lowest applicable version. */
    double value();
}
