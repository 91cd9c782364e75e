package app.templates

import app.errors.ErrorTransformer
import app.errors.LazyValueProvider
import app.inject.ValueProvider
import app.parsing.ParsingErrorLogger
import app.templating.TemplateContainer

/**
 * Template parsing context.
 *
 * Holds the [templateContainer], the [parsingErrorLogger] and a lazily built error transformer.
 * When an external error transformer is given, it is combined with a [TemplateErrorHandler];
 * otherwise the [TemplateErrorHandler] is used alone.
 */
open class TemplateParsingContext(
    externalErrorTransformer: ValueProvider<ErrorTransformer>?,

    /**
     * Container of the templates.
     */
    private val templateContainer: TemplateContainer,

    /**
     * Logger for parsing errors, also handed to the [TemplateErrorHandler].
     */
    private val parsingErrorLogger: ParsingErrorLogger,
) {
    /**
     * Built lazily, so neither the handler nor the external transformer is created until an error
     * transformer is first needed.
     */
    private val resolver: ValueProvider<ErrorTransformer> = LazyValueProvider {
        val internalErrorHandler = TemplateErrorHandler(templateContainer, parsingErrorLogger)
        // Without an external transformer, the internal handler is used alone instead of a
        // one-element composite.
        if (externalErrorTransformer == null) {
            internalErrorHandler
        } else {
            // The external transformer comes first in the array and the internal template handler
            // second.
            ErrorTransformer.Composite(
                arrayOf(
                    externalErrorTransformer.get(),
                    internalErrorHandler,
                )
            )
        }
    }
}
