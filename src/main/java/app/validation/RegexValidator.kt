package app.validation

/**
 * Validator that checks input against a regex pattern.
 */
class RegexValidator(
    private val regex: Regex,
    allowEmpty: Boolean
) : Validator(allowEmpty) {

    /**
     * Empty input passes only when empty values are allowed; all other input goes to the regex
     * check.
     */
    override fun validate(input: String): Boolean = if (isEmptyAllowed && input.isEmpty()) {
        true
    } else {
        regex.matches(input)
    }
}
