package app.contract;

import com.dorriren.preggie.domain.models.PermissionsChecked;

import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * checkPermissions reports current state synchronously, while the request methods ask the user
 * asynchronously.
 */
public interface PermissionChecker {
    PermissionsChecked checkPermissions(String... permissions);

    Single requestAll(String... permissions);

    /**
     * forTask and force change how a request is made; the varargs list may be empty.
     */
    Observable requestPermissions(boolean forTask, String... permissions);

    Observable observeRequest(boolean force, String... permissions);

    void saveResults(Map map);

    CoroutineContext getContext();
}
