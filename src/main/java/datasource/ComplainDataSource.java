package datasource;

import app.core.ApiProvider;
import app.feed3.TokenManager;

import callbacks.CreateDeviceUseCase;

import com.dorriren.preggie.data.AuthDataSource;
import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.remote.ApiInterface;

import contracts.ErrorProvider;

import java.util.HashMap;

import io.reactivex.rxjava3.core.Observable;

/**
 * Sends complaints about users to the server (complain/for/user).
 */
public class ComplainDataSource extends BaseRepository {

    private final ApiInterface api;

    public ComplainDataSource(ApiProvider apiProvider, AuthDataSource authDataSource,
                              CreateDeviceUseCase createDeviceUseCase, TokenManager tokenManager,
                              ErrorProvider errorProvider) {
        super(authDataSource, createDeviceUseCase, tokenManager, errorProvider);
        this.api = apiProvider.getApi();
    }

    /**
     * type is the reason type value ("spam" or "other"); a null description is left out of the body.
     */
    public Observable sendComplain(String type, String userId, String description) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("type", type);
        if (description != null) {
            body.put("description", description);
        }
        return api.complainForUser(userId, body)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }
}
