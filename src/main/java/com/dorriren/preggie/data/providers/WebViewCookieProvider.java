/*
 * Bridges the app's session and WebViews through Android's CookieManager, keyed by the
 * scheme-and-host origin of a URL. Reading splits the cookie header on ';' into a name-to-value
 * map. writeCookies sets only the cookies whose value differs from what is stored, adds names not
 * yet present, and flushes only if something was written. buildCookieMap supplies the auth token
 * cookie and the theme flag to send, and signUrl defers to RequestSigner. All stored cookies are
 * wiped when an instance is created.
 */
package com.dorriren.preggie.data.providers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dorriren.preggie.data.AuthDataSource;
import app.feed3.WebLoader;
import app.helpers.RequestSigner;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.util.PreferenceHolder;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WebViewCookieProvider implements WebLoader {
    private final Context context;
    private final AuthDataSource session;

    public WebViewCookieProvider(AuthDataSource authDataSource, Context context) {
        this.session = authDataSource;
        this.context = context;
        // Drops all stored WebView cookies in the background on creation
        Completable.create(emitter -> clearCookies(emitter)).subscribeOn(Schedulers.computation()).onErrorComplete().subscribe();
        AppLogger.logMessage("inited");
    }

    private String originOf(String url) {
        Uri uri;
        String host = null;
        String scheme = null;
        try {
            uri = Uri.parse(url);
            host = uri.getHost();
            scheme = uri.getScheme();
        } catch (Exception unused) {
        }
        return new Uri.Builder().scheme(scheme).authority(host).build().toString();
    }

    private void readCookies(String url, SingleEmitter emitter) {
        String cookies;
        String origin = originOf(url);
        CookieManager cookieManager = CookieManager.getInstance();
        try {
            // A getCookie failure is logged and recorded to Crashlytics, and the URL is then
            // treated as having no cookies.
            cookies = cookieManager.getCookie(origin);
        } catch (Exception e) {
            AppLogger.logInfoWithTag("NPE with getCookie", "CookieManager.getCookie(" + origin + ") issue");
            FirebaseCrashlytics.getInstance().recordException(e);
            cookies = null;
        }
        HashMap cookieMap = new HashMap();
        if (!TextUtils.isEmpty(cookies)) {
            // All spaces are removed before splitting, including any inside values. For example,
            // "a=1; b=x=2" gives {a: 1, b: x=2}, because only the first '=' splits each pair.
            for (String cookie : cookies.replace(" ", "").split(";")) {
                // Splits on the first '=' (61); a pair with no '=' is skipped.
                if (cookie.indexOf(61) < 0) {
                    continue;
                }
                String name = cookie.substring(0, cookie.indexOf(61));
                // "a=" yields name a with an empty value; a later pair with the same name replaces
                // the earlier one.
                cookieMap.put(name, cookie.length() >= name.length() + 1 ? cookie.substring(name.length() + 1) : "");
            }
        }
        emitter.onSuccess(cookieMap);
    }

    private static void clearCookies(CompletableEmitter emitter) {
        CookieManager.getInstance().removeAllCookies(null);
        emitter.onComplete();
    }

    @Override // di.WebLoader
    public Single<HashMap> getCookiesFor(String url) {
        // The cookies are read only when the Single is subscribed, and again on every
        // subscription.
        return Single.create(emitter -> readCookies(url, emitter));
    }

    @Override // di.WebLoader
    public Map buildCookieMap(Application application) {
        HashMap cookieMap = new HashMap();
        // The auth cookie is added only when the application names one; the theme cookie is always
        // added.
        if (application != null && !TextUtils.isEmpty(application.authCookieName)) {
            cookieMap.put(application.authCookieName, this.session.getAuthToken());
        }
        // Sends "1" when the current configuration is in night mode and "0" otherwise.
        cookieMap.put("is_dark_theme", PreferenceHolder.ThemeHelperImpl.isNightMode(this.context.getResources().getConfiguration()) ? "1" : "0");
        return cookieMap;
    }

    @Override // di.WebLoader
    public String signUrl(Application application, String url) {
        return RequestSigner.buildAppUrl(application, url);
    }

    /**
     * Entries that match a stored cookie are removed from the given map, so the caller's map is
     * changed by this call.
     */
    @Override // di.WebLoader
    public void writeCookies(String url, Map<String, String> map) {
        String origin = originOf(url);
        CookieManager cookieManager = CookieManager.getInstance();
        boolean changed = false;
        String cookies = null;
        try {
            cookies = cookieManager.getCookie(origin);
        } catch (Exception e) {
            AppLogger.logInfoWithTag("NPE with getCookie", "CookieManager.getCookie(" + origin + ") issue");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (!TextUtils.isEmpty(cookies)) {
            String[] parts = cookies.replace(" ", "").split(";");
            int length = parts.length;
            int index = 0;
            while (index < length) {
                String cookie = parts[index];
                int separator = cookie.indexOf(61);
                String name = separator < 0 ? "" : cookie.substring(0, separator);
                // A stored pair with no '=' gets the empty name, so it matches only an empty key
                // in the map.
                if (map.containsKey(name)) {
                    String currentValue = cookie.length() >= name.length() + 1 ? cookie.substring(name.length() + 1) : "";
                    try {
                        // An equal value is left alone, so it does not mark the cookies as
                        // changed.
                        if (!TextUtils.equals(currentValue, map.get(name))) {
                            cookieManager.setCookie(origin, name + "=" + map.get(name) + ";");
                            changed = true;
                        }
                        // If setCookie throws, this removal is skipped, and the entry is written
                        // again by the loop below.
                        map.remove(name);
                    } catch (Exception e) {
                        AppLogger.logInfoWithTag("NPE with setCookie", "CookieManager.setCookie(" + origin + ", " + name + ") issue");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                index++;
            }
        }
        // Whatever is left are names not already stored, or entries whose earlier write failed;
        // each is set and marks the cookies as changed.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            cookieManager.setCookie(origin, entry.getKey() + "=" + entry.getValue() + ";");
            changed = true;
        }
        // Flushing persists the cookies to storage and is skipped when nothing was written.
        if (changed) {
            cookieManager.flush();
        }
    }

    @Override // di.WebLoader
    public void setCookiesFromString(String url, String cookies) {
        HashMap cookieMap = new HashMap();
        // Parses a header like "a=1; b=2" the same way as readCookies, except that pairs with an
        // empty name are dropped, and then merges the result through writeCookies.
        for (String cookie : cookies.replace(" ", "").split(";")) {
            int separator = cookie.indexOf(61);
            String name = separator < 0 ? "" : cookie.substring(0, separator);
            if (!TextUtils.isEmpty(name)) {
                cookieMap.put(name, cookie.length() >= name.length() + 1 ? cookie.substring(name.length() + 1) : "");
            }
        }
        writeCookies(url, cookieMap);
    }

    @Override // di.WebLoader
    public String getLogCallerName() {
        return "WebViewProvider";
    }
}
