package app.validation

/**
 * Validation rule linking a validator to a variable and its label.
 */
class ValidationRule(
    val validator: Validator,
    val variableName: String,
    val labelId: String
)
