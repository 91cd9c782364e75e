/*
 * Empty abstract class; declares no fields, methods or behaviour.
 */
package feed.pregnancy.widget;

public abstract class FeedWidgetBase {
}
