package com.dorriren.preggie.domain.models.feed;

/**
 * Kinds of feed post.
 */
public enum PostType {
    DEFAULT, // default base post
    PROMO, // базовый пост с карточками продукта
    MEDIA, // в лидере пост с аудио или видео
    ADMIN // админский пост
}
