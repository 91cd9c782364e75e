/*
 * Abstract type with no fields or behavior; its only member is an empty constructor.
 */
package model.media;

public abstract class MediaTarget
{
    public MediaTarget()
    {

    }
}
