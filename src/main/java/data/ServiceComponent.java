/*
 * A component interface with two getters, each returning the server client for one style of
 * calling.
 */
package data;

import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK;

/**
 * Hands out the REST interfaces of the app's server (Rx and coroutine forms).
 */
public interface ServiceComponent {
    ApiInterface getApiInterface();

    ApiInterfaceK getApiInterfaceK();
}
