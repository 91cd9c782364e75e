/*
 * The contract a WebView screen uses to open an extension: sign the page url, build the starting
 * cookies from the Application, write them either as a map or as one header-style string, and read
 * an origin's cookies back through an RxJava Single.
 */
package app.feed3;

import com.dorriren.preggie.data.model.Application;

import java.util.HashMap;
import java.util.Map;

import contract.BaseContract;
import io.reactivex.rxjava3.core.Single;

/**
 * The WebView side of an extension: its signed url and the cookies of its origin (implemented by
 * WebViewCookieProvider).
 */
public interface WebLoader extends BaseContract {

    /**
     * The cookies (name to value) the WebView holds for the origin of the url.
     */
    Single<HashMap> getCookiesFor(String url);

    /**
     * The cookies an extension page starts with: its auth cookie and the theme.
     */
    Map buildCookieMap(Application application);

    String signUrl(Application application, String url);

    void writeCookies(String url, Map<String, String> cookies);

    /**
     * Writes cookies given as one "name=value; name2=value2" string.
     */
    void setCookiesFromString(String url, String cookies);
}
