/*
 * Event with one public flag, set from the constructor's argument.
 */
package events;

public class MultiSelectModeEvent
{
    public boolean enabled;

    public MultiSelectModeEvent(boolean enabled)
    {
        this.enabled = enabled;
    }

}
