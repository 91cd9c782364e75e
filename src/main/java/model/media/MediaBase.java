/*
 * Abstract base type with no state; its only member is an empty constructor.
 */
package model.media;

public abstract class MediaBase
{
    public MediaBase()
    {

    }
}
