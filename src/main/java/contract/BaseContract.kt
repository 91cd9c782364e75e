/*
 * Gives each implementer a log name that defaults to its runtime class's simple name.
 */
package contract

/**
 * Implemented by screens, presenters, view models and repositories: names the caller in log lines.
 */
interface BaseContract {

    val logCallerName: String
        get() = javaClass.simpleName
}
