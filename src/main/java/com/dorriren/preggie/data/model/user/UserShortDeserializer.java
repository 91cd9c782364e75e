/*
 * Wraps Jackson's default UserShort deserializer so that one bad user object does not fail the
 * whole parse: it deserializes with the wrapped deserializer, validates the result with
 * ObjectValidator, and on any exception returns UserShort.getDefault() and reports the exception
 * to Crashlytics.
 */
package com.dorriren.preggie.data.model.user;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ResolvableDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.util.validation.ObjectValidator;

import java.io.IOException;

public class UserShortDeserializer extends StdDeserializer<UserShort> implements ResolvableDeserializer {

    private final JsonDeserializer<?> defaultDeserializer;

    public UserShortDeserializer(JsonDeserializer<?> defaultDeserializer) {
        super(UserShort.class);
        this.defaultDeserializer = defaultDeserializer;
    }

    /**
     * Passes resolution on to the wrapped deserializer, which must implement
     * ResolvableDeserializer for the cast to succeed.
     */
    @Override
    public void resolve(DeserializationContext ctxt) throws JsonMappingException {
        ((ResolvableDeserializer) defaultDeserializer).resolve(ctxt);
    }

    @Override
    public UserShort deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        UserShort userShort;
        try {
            userShort = (UserShort) this.defaultDeserializer.deserialize(p, ctxt);
            ObjectValidator.validate(userShort);
        } catch (Exception e) {
            userShort = UserShort.getDefault();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return userShort;
    }
}
