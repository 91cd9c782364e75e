package com.dorriren.preggie.domain.models.feed;

/**
 * Which feed opens first for each user stage.
 */
public class FirstFeedType {

    /**Фид для пользователя который планирует беременность**/
    public FeedType planningFeedType;
    /**Фид для пользователя который беременнен**/
    public FeedType pregnantFeedType;
    /**Фид для пользователя который является мамой**/
    public FeedType momFeedType;
}
