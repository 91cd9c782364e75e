/*
 * Holds REQUEST_CODE_EDIT and builds single-code sets through ImmutableSets for getRequestCodes.
 */
package app.chat.settings;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class RequestCodes {

    static final String REQUEST_CODE_EDIT = "REQUEST_CODE_EDIT";

    public static Set of(Object code) {
        return ImmutableSets.of(new Object[]{code});
    }
}
