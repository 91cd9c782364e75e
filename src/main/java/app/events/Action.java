/*
 * Declares a single step that acts on an ActionContext.
 */
package app.events;

import context.ActionContext;

public interface Action {
    void apply(ActionContext context);
}
