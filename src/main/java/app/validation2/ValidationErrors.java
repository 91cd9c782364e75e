package app.validation2;

public abstract class ValidationErrors {

    public static final boolean isInputError(v9.g_2 error) {
        return hasInputErrorType(error);
    }

    private static final boolean hasInputErrorType(v9.g_2 error) {
        // True only for the missing-variable, invalid-value and type-mismatch kinds. Every other
        // kind is not an input error.
        return error.b() == v9.i_2.MISSING_VARIABLE
                || error.b() == v9.i_2.INVALID_VALUE
                || error.b() == v9.i_2.TYPE_MISMATCH;
    }
}
