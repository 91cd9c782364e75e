package app.ui.toolbar

/**
 * One-off message from a view model's reducer to its screen, delivered through the events flow.
 */
interface UiNews
