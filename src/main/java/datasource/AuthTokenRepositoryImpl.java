/*
 * An Rx implementation of the radar and extension calls. Each method forwards to the ApiInterface
 * taken once from ApiProvider in the constructor and composes the base repository's
 * applyDefaultSettings. Install and uninstall first pass through transformToBaseAnswer. Paged
 * lists send a cursor id, a 0 or 1 all flag, the fixed direction "older" and the page size. File
 * upload alone leaves this path and uses a client from getCleanApi for the extension's server.
 */
package datasource;

import contracts.ErrorProvider;
import app.core.ApiProvider;
import app.feed3.TokenManager;

import callbacks.CreateDeviceUseCase;

import com.dorriren.preggie.data.AuthDataSource;
import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.remote.AnswerUploadedImage;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.data.remote.answer.AnswerGetExtensionAuthToken;
import com.dorriren.preggie.data.remote.answer.AnswerGetExtensionInfo;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Calls the radar urls and the extension API through the app API with the usual token handling of
 * the repositories.
 */
public class AuthTokenRepositoryImpl extends BaseRepository implements AuthTokenRepository {
    private final ApiInterface api;
    /**
     * Kept so that uploadImage can ask getCleanApi for a client per server.
     */
    private final ApiProvider apiProvider;
    /**
     * Volatile, so a value written on one thread is seen on others; within this class only
     * setExtensionId writes it.
     */
    private volatile String extensionId;

    public AuthTokenRepositoryImpl(AuthDataSource authDataSource, CreateDeviceUseCase createDeviceUseCase, TokenManager tokenManager, ErrorProvider analyticsTracker, ApiProvider apiProvider) {
        super(authDataSource, createDeviceUseCase, tokenManager, analyticsTracker);
        this.api = apiProvider.getApi();
        this.apiProvider = apiProvider;
    }

    @Override
    public Observable getRadarMomsAround(String url) {
        return api.getMomsAround(url).compose(applyDefaultSettings());
    }

    @Override
    public Observable getRadarMomsTop(String url) {
        return api.getMomsTop(url).compose(applyDefaultSettings());
    }

    @Override
    public Observable getRadarChannels(String url) {
        return api.getRadarChannels(url).compose(applyDefaultSettings());
    }

    @Override
    public Observable getRadarExtensions(String url) {
        return api.getRadarExtensions(url).compose(applyDefaultSettings());
    }

    @Override
    public Observable getChannels(String objectId, boolean all, int perPage) {
        // all is sent as 1 or 0, and the direction is always "older".
        return api.getRadarChannels(objectId, all ? 1 : 0, "older", perPage).compose(applyDefaultSettings());
    }

    @Override
    public Observable getApps(String objectId, boolean all, int perPage) {
        return api.getRadarExtensions(objectId, all ? 1 : 0, "older", perPage).compose(applyDefaultSettings());
    }

    @Override
    public Observable getRadarAllItems(int perPage) {
        // A null cursor id always asks for the first page.
        return api.getMomsTop(null, "older", perPage).compose(applyDefaultSettings());
    }

    /**
     * The bounds go under the names the user search sends them by; a null bound is left out.
     */
    @Override
    public Observable getMomsAround(String scrollId, int perPage, Integer weekFrom, Integer weekTo, Integer monthFrom, Integer monthTo) {
        HashMap<String, Object> options = new HashMap<>();
        // per_page is always sent. Example: weekFrom 12 with the other bounds null gives a map
        // holding only per_page and pregnancy_min=12.
        options.put("per_page", perPage);
        if (weekFrom != null) {
            options.put("pregnancy_min", weekFrom);
        }
        if (weekTo != null) {
            options.put("pregnancy_max", weekTo);
        }
        if (monthFrom != null) {
            options.put("child_month_min", monthFrom);
        }
        if (monthTo != null) {
            options.put("child_month_max", monthTo);
        }
        return api.getMomsAround(scrollId, options).compose(applyDefaultSettings());
    }

    @Override
    public void setExtensionId(String extensionId) {
        this.extensionId = extensionId;
    }

    @Override
    public Observable<AnswerGetExtensionInfo> getExtensionInfo(String extensionId) {
        return api.getExtensionInfo(extensionId).compose(applyDefaultSettings());
    }

    @Override
    public Observable<Application> openExtension(String extensionId) {
        return api.openExtension(extensionId).compose(applyDefaultSettings());
    }

    @Override
    public Observable<BaseAnswer> installExtension(String extensionId) {
        return api.installExtension(extensionId).compose(transformToBaseAnswer()).compose(applyDefaultSettings());
    }

    @Override
    public Single<BaseAnswer> unInstallExtension(String extensionId) {
        // firstOrError keeps the first answer and fails with NoSuchElementException if the stream
        // completes without one.
        return api.unInstallExtension(extensionId).compose(transformToBaseAnswer()).compose(applyDefaultSettings()).firstOrError();
    }

    @Override
    public Observable<AnswerGetExtensionAuthToken> getExtensionAuthToken(String extensionId) {
        return api.getExtensionAuthToken(extensionId).compose(applyDefaultSettings());
    }

    /**
     * The file goes as the "file" part of a multipart form.
     */
    @Override
    public Single<AnswerUploadedImage> uploadImage(String baseUrl, String uploadUrl, String path, String cookie) {
        // OkHttp reads the file only when the request body is written, so the file must still
        // exist when the request is sent.
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        // Without baseUrl, the upload url's scheme, host and port with the path "/" name the
        // server. HttpUrl.get throws IllegalArgumentException for a url that is not http or https.
        String server = baseUrl != null ? baseUrl : HttpUrl.get(uploadUrl).resolve("/").toString();
        // The cookie and body go to the full uploadUrl. This call skips applyDefaultSettings and
        // the constructor's ApiInterface.
        return apiProvider.getCleanApi(server).uploadExtensionFile(uploadUrl, cookie, body);
    }
}
