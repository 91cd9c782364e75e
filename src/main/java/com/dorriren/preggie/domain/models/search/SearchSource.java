package com.dorriren.preggie.domain.models.search;

/**
 * Источник для отображения поиска.
 */
public enum SearchSource {

    /**
     * Корневой результат поиска.
     */
    SEARCH_SOURCE_ROOT,

    /**
     * Радар пользователей.
     */
    SEARCH_SOURCE_RADAR_USERS,

    /**
     * Deeplink-ссылка на пост.
     */
    SEARCH_SOURCE_DEEPLINK_POST,

    /**
     * Deeplink-ссылка на пользователя.
     */
    SEARCH_SOURCE_DEEPLINK_USER,

    /**
     * Лента профиля.
     */
    SEARCH_SOURCE_USER_FEED,

    /**
     * Страница топика.
     */
    SEARCH_SOURCE_CHANNEL,

    /**
     * Закладки.
     */
    SEARCH_SOURCE_BOOKMARK
}
