package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines the highest version for which a field should be included in serialization and deserialization.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UntilVersion {
    /** The highest applicable version. */
    double value();
}
