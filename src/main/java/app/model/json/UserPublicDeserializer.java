/*
 * Reads a UserPublic through a delegate deserializer and never lets a failure escape. The parsed
 * object is passed to FamilyItemTypeMapper.updateInitials. If parsing, the cast or that call
 * throws, the exception is sent to Crashlytics and UserPublic.getDefault() is returned instead.
 * resolve() forwards to the delegate.
 */
package app.model.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ResolvableDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.user.UserPublic;

import app.helpers.FamilyItemTypeMapper;

public class UserPublicDeserializer extends StdDeserializer<UserPublic> implements ResolvableDeserializer {

  private final JsonDeserializer delegate;


  public UserPublicDeserializer(JsonDeserializer delegate) {
    super(UserPublic.class);

    this.delegate = delegate;
  }

  @Override
  public UserPublic deserialize(JsonParser parser, DeserializationContext context) {
    UserPublic userPublic;

    try {
      userPublic = (UserPublic)this.delegate.deserialize(parser, context);

      FamilyItemTypeMapper.updateInitials(userPublic);
    } catch (Exception e) {
      // Callers get this default rather than an exception, so a bad payload shows up only through
      // the Crashlytics report.
      userPublic = UserPublic.getDefault();

      FirebaseCrashlytics.getInstance().recordException(e);
    }

    return userPublic;
  }

  @Override
  public void resolve(DeserializationContext context) throws JsonMappingException {
    ((ResolvableDeserializer)this.delegate).resolve(context);
  }
}
