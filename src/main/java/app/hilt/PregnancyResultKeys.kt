package app.hilt

/**
 * Keys of the results the pregnancy pickers hand back to the pregnancy chooser.
 */
const val KEY_PREGNANCY_RESULT = "KEY_PREGNANCY_RESULT"

const val KEY_PREGNANCY_TERM_RESULT = "KEY_PREGNANCY_TERM_RESULT"

const val KEY_PREGNANCY_FETUSES_RESULT = "KEY_PREGNANCY_FETUSES_RESULT"
