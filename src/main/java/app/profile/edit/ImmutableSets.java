/*
 * Wraps three values in an array for the registration package's set builder.
 */
package app.profile.edit;


import java.util.Set;

public abstract class ImmutableSets {
    public static Set of(Object first, Object second, Object third) {
        return app.registration.ImmutableSets.of(new Object[]{first, second, third});
    }
}
