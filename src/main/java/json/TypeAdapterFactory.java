/*
 * Builds an adapter for a given type token, with the Gson instance available to it.
 */
package json;

import reflect.TypeToken;

public interface TypeAdapterFactory {
    TypeAdapter create(Gson gson, TypeToken type);
}
