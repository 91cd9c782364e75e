package app.ui.toolbar

/**
 * Result of handling an action in a view model, folded into the state by the reducer.
 */
interface UiEffect
