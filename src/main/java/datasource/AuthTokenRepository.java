package datasource;

import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.remote.AnswerUploadedImage;
import com.dorriren.preggie.data.remote.answer.AnswerGetExtensionAuthToken;
import com.dorriren.preggie.data.remote.answer.AnswerGetExtensionInfo;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Radar lists fetched from the full urls of the radar blocks (the url of each block comes from the
 * radar structure), and the calls of the extensions (mini-apps) the radar opens.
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


    /**
     * A page of the radar channels (an AnswerRadarAllItemsNew of Group) after the channel
     * objectId (null for the first page); all asks for every channel, not only the user's.
     */
    Observable getChannels(String objectId, boolean all, int perPage);

    /**
     * A page of the radar extensions (an AnswerRadarAllItemsNew of Application), as getChannels.
     */
    Observable getApps(String objectId, boolean all, int perPage);

    /**
     * The top moms list (an AnswerRadarAllItems of UserShort).
     */
    Observable getRadarAllItems(int perPage);

    /**
     * A page of the moms around (an AnswerMomsAround) after scrollId (null for the first page),
     * within the pregnancy weeks and child months given (null for no bound).
     */
    Observable getMomsAround(String scrollId, int perPage, Integer weekFrom, Integer weekTo, Integer monthFrom, Integer monthTo);

    /**
     * The extension the screen works with; set when the extension screen attaches.
     */
    void setExtensionId(String extensionId);

    /**
     * The extension's description.
     */
    Observable<AnswerGetExtensionInfo> getExtensionInfo(String extensionId);

    /**
     * The extension as opened for the user.
     */
    Observable<Application> openExtension(String extensionId);

    /**
     * Emits once installed.
     */
    Observable<BaseAnswer> installExtension(String extensionId);

    /**
     * Emits once uninstalled.
     */
    Single<BaseAnswer> unInstallExtension(String extensionId);

    /**
     * The token the extension page asks for.
     */
    Observable<AnswerGetExtensionAuthToken> getExtensionAuthToken(String extensionId);

    /**
     * Uploads the local file at path to the extension's upload url, with the extension's session
     * cookie; baseUrl is the extension's own server, or null for the url's own server.
     */
    Single<AnswerUploadedImage> uploadImage(String baseUrl, String uploadUrl, String path, String cookie);
}
