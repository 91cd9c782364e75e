/*
 * String keys shared by the pregnancy chooser and its pickers; each value equals its constant's
 * name, so none collide.
 */
package app.hilt

/**
 * Keys of the results the pregnancy pickers hand back to the pregnancy chooser.
 */
const val KEY_PREGNANCY_RESULT = "KEY_PREGNANCY_RESULT"

const val KEY_PREGNANCY_TERM_RESULT = "KEY_PREGNANCY_TERM_RESULT"

const val KEY_PREGNANCY_FETUSES_RESULT = "KEY_PREGNANCY_FETUSES_RESULT"

/**
 * Request codes of the pickers the pregnancy chooser opens.
 */
const val DATE_PICKER_REQUEST_CODE = "DATE_PICKER_REQUEST_CODE"
const val WEEK_AND_DAY_PICKER_REQUEST_CODE = "WEEK_AND_DAY_PICKER_REQUEST_CODE"
const val FETUSES_COUNT_REQUEST_CODE = "FETUSES_COUNT_REQUEST_CODE"
