/*
 * Enumerates four post kinds: video, single image, multiple images and a default.
 */
package model.media;

public enum PostType2
{
    VIDEO,
    IMAGE,
    MULTI_IMAGES,
    DEFAULT
}
