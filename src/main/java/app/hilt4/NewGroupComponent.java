/*
 * Declares one inject method that takes the NewGroupFragment to fill.
 */
package app.hilt4;

public interface NewGroupComponent {
    void inject(NewGroupFragment fragment);
}
