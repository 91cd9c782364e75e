/*
 * Base for a step that acts on an ActionContext and carries fixed start and end integers set at
 * construction.
 */
package app.events;

import context.ActionContext;

public abstract class BoundedAction {
    public final int start;
    public final int end;

    public BoundedAction(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public abstract void apply(ActionContext context);
}
