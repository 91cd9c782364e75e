package datasource;

import io.reactivex.rxjava3.core.Observable;

/**
 * Radar lists fetched from the full urls of the radar blocks (the url of each block comes from the
 * radar structure).
 */
public interface AuthTokenRepository {

    /**
     * An AnswerMomsAround: the users and their distances.
     */
    Observable getRadarMomsAround(String url);

    /**
     * An AnswerRadarAllItems of UserShort.
     */
    Observable getRadarMomsTop(String url);

    /**
     * An AnswerRadarAllItemsNew of Group.
     */
    Observable getRadarChannels(String url);

    /**
     * An AnswerRadarAllItemsNew of Application.
     */
    Observable getRadarExtensions(String url);
}
