/*
 * Builds a complaint body and posts it to the endpoint for the target's kind. The answer then
 * passes through transformToBaseAnswer and applyDefaultSettings, like the other repositories'
 * answers.
 */
package datasource;

import app.core.ApiProvider;
import app.feed3.TokenManager;

import callbacks.CreateDeviceUseCase;

import com.dorriren.preggie.data.AuthDataSource;
import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.domain.models.complain.ComplainComment;
import com.dorriren.preggie.domain.models.complain.ComplainPost;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;

import contracts.ErrorProvider;

import java.util.HashMap;

import io.reactivex.rxjava3.core.Observable;

/**
 * Sends complaints to the server: about a post, a comment or a user (complain/for/{post|comment|user}).
 */
public class ComplainDataSource extends BaseRepository {

    /**
     * Taken once from ApiProvider when the object is built.
     */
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
    public Observable sendComplain(String type, ComplainTarget target, String description) {
        // Example: type "spam" with a null description sends a body holding only type.
        HashMap<String, Object> body = new HashMap<>();
        body.put("type", type);
        if (description != null) {
            body.put("description", description);
        }
        // ComplainPost is tested before ComplainComment, and both send the target's own id. Any
        // other target, users included, sends the id from target.getUser(), which must not be null
        // on that branch.
        return (target instanceof ComplainPost ? api.complainForPost(target.id, body)
                : target instanceof ComplainComment ? api.complainForComment(target.id, body)
                : api.complainForUser(target.getUser().id, body))
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }
}
