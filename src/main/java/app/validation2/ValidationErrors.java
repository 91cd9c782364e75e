/*
 * Classifies a ParsingException as an input error when its reason is a missing variable, an
 * invalid value or a type mismatch. Any other reason gives false.
 */
package app.validation2;

public abstract class ValidationErrors {

    public static final boolean isInputError(com.yandex.div.json.ParsingException error) {
        return hasInputErrorType(error);
    }

    private static final boolean hasInputErrorType(com.yandex.div.json.ParsingException error) {
        return error.getReason() == com.yandex.div.json.ParsingExceptionReason.MISSING_VARIABLE
                || error.getReason() == com.yandex.div.json.ParsingExceptionReason.INVALID_VALUE
                || error.getReason() == com.yandex.div.json.ParsingExceptionReason.TYPE_MISMATCH;
    }
}
