package app.templates

import app.errors.ErrorTransformer
import app.parsing.ParsingErrorLogger
import app.templating.TemplateContainer

/**
 * Error transformer backed by the template container and an internal logger.
 */
open class TemplateErrorHandler(
    private val templateContainer: TemplateContainer,
    private val internalLogger: ParsingErrorLogger
) : ErrorTransformer {

    /**
     * Internal, so it is visible only within this module.
     */
    internal companion object
}
