/*
 * Wraps another Jackson deserializer so that reading a CurrentUser never throws. The delegate
 * parses the JSON, and the result is then passed to FamilyItemTypeMapper.updateInitials. Any
 * exception from either step is recorded to Crashlytics and replaced by CurrentUser.getDefault().
 * Jackson's resolve step goes straight to the delegate.
 */
package app.model.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ResolvableDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.user.CurrentUser;

import app.helpers.FamilyItemTypeMapper;

public class CurrentUserDeserializer extends StdDeserializer<CurrentUser> implements ResolvableDeserializer {

  /**
   * Raw type, so its result is cast to CurrentUser. resolve() also requires it to implement
   * ResolvableDeserializer, or that call throws ClassCastException.
   */
  private final JsonDeserializer delegate;


  public CurrentUserDeserializer(JsonDeserializer delegate) {
    super(CurrentUser.class);

    this.delegate = delegate;
  }

  @Override
  public CurrentUser deserialize(JsonParser parser, DeserializationContext context) {
    CurrentUser currentUser;

    try {
      currentUser = (CurrentUser)this.delegate.deserialize(parser, context);

      FamilyItemTypeMapper.updateInitials(currentUser);
    } catch (Exception e) {
      currentUser = CurrentUser.getDefault();

      FirebaseCrashlytics.getInstance().recordException(e);
    }

    return currentUser;
  }

  @Override
  public void resolve(DeserializationContext context) throws JsonMappingException {
    ((ResolvableDeserializer)this.delegate).resolve(context);
  }
}
