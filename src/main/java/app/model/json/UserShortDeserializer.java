/*
 * Deserializes a UserShort by delegation, then passes the result to
 * FamilyItemTypeMapper.updateInitials. If anything in the try block throws, the exception is
 * logged to Crashlytics and UserShort.getDefault() is returned, so deserialize never throws.
 * resolve() hands Jackson's resolution step to the delegate.
 */
package app.model.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ResolvableDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.user.UserShort;

import app.helpers.FamilyItemTypeMapper;

public class UserShortDeserializer extends StdDeserializer<UserShort> implements ResolvableDeserializer {

  private final JsonDeserializer delegate;


  public UserShortDeserializer(JsonDeserializer delegate) {
    super(UserShort.class);

    this.delegate = delegate;
  }

  @Override
  public UserShort deserialize(JsonParser parser, DeserializationContext context) {
    UserShort userShort;

    try {
      userShort = (UserShort)this.delegate.deserialize(parser, context);

      FamilyItemTypeMapper.updateInitials(userShort);
    } catch (Exception e) {
      userShort = UserShort.getDefault();

      FirebaseCrashlytics.getInstance().recordException(e);
    }

    return userShort;
  }

  /**
   * Jackson calls resolve before the deserializer is used. The delegate gets the same call, and it
   * must implement ResolvableDeserializer or this cast throws ClassCastException.
   */
  @Override
  public void resolve(DeserializationContext context) throws JsonMappingException {
    ((ResolvableDeserializer)this.delegate).resolve(context);
  }
}
