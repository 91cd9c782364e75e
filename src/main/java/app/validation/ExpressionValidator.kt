package app.validation

/**
 * Expression validator that checks a condition and optionally allows empty values.
 */
class ExpressionValidator(
    allowEmpty: Boolean,
    private val calculateExpression: () -> Boolean
) : Validator(allowEmpty) {

    /**
     * Empty input passes without evaluating the expression only when empty values are allowed;
     * otherwise the expression decides, ignoring the input text.
     */
    override fun validate(input: String): Boolean = if (isEmptyAllowed && input.isEmpty()) {
        true
    } else {
        calculateExpression()
    }
}
