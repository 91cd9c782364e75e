/*
 * Owns one OkHttpClient and one ObjectMapper and builds every Retrofit service on them, so the
 * timeouts, the header interceptor and the cookie jar apply to all of them. getApi and
 * getApiInterfaceK create their services once, lazily, while getCleanApi builds a new service on
 * each call after registering its host. setCookie fills the shared list that ServerCookieJar reads
 * on every request. Cookies the server sends back are dropped, so only setCookie changes that
 * list.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.data.remote.ApiInterfaceClean;
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.ExtensionsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import data.ServiceComponent;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import repository.AuthTokenProvider;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Builds the clients of the app's server from the api_base_url resource: every call carries the
 * session's access token as "Authorization: Bearer <token>" (read when the call is made, so a
 * refreshed token is used on retry) and the cookie the server handed out in the user status.
 */
public class ApiProvider implements ServiceComponent {

    private final String baseUrl;
    private final AuthTokenProvider tokenProvider;
    private final OkHttpClient httpClient;
    private final ObjectMapper mapper;
    /**
     * Guarded by its own monitor, since setCookie writes it while OkHttp threads read it in
     * ServerCookieJar.
     */
    private final List<Cookie> serverCookies = new ArrayList<>();
    // Hosts of the service: only calls to them carry the session's token.
    private final java.util.Set<String> serviceHosts = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * Volatile so the double-checked creation in the getters publishes a fully built service to
     * other threads.
     */
    private volatile ApiInterface api;
    private volatile ApiInterfaceK apiK;

    public ApiProvider(Context context, AuthTokenProvider tokenProvider) {
        this.baseUrl = context.getString(R.string.api_base_url);
        this.tokenProvider = tokenProvider;
        addServiceHost(baseUrl);
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .cookieJar(new ServerCookieJar())
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = this.tokenProvider.getAuthToken();
                    // A token is added only when three things hold: it is non-empty, the host is
                    // in serviceHosts (host alone, so any port or path matches), and the request
                    // has no Authorization header yet. A header set by the caller therefore stays,
                    // and a call to a host never registered goes out without a token.
                    if (!TextUtils.isEmpty(token) && serviceHosts.contains(request.url().host())
                            && request.header("Authorization") == null) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        // registerKotlinModule lets Jackson build Kotlin classes through their constructors,
        // including default parameter values.
        this.mapper = ExtensionsKt.registerKotlinModule(new ObjectMapper());
    }

    /**
     * An unparseable url is skipped, so its host never receives the token.
     */
    private void addServiceHost(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed != null) serviceHosts.add(parsed.host());
    }

    private Retrofit retrofit(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public ApiInterface getApi() {
        // The unlocked read skips locking once the service exists. The second check under the lock
        // stops two threads from both creating it.
        if (api == null) {
            synchronized (this) {
                if (api == null) api = retrofit(baseUrl).create(ApiInterface.class);
            }
        }
        return api;
    }

    @Override
    public ApiInterface getApiInterface() {
        return getApi();
    }

    @Override
    public ApiInterfaceK getApiInterfaceK() {
        if (apiK == null) {
            synchronized (this) {
                if (apiK == null) apiK = retrofit(baseUrl).create(ApiInterfaceK.class);
            }
        }
        return apiK;
    }

    /**
     * A client of another host of the service, with the same session headers.
     */
    public ApiInterfaceClean getCleanApi(String url) {
        // Not cached: every call builds a new Retrofit and service, and the host stays registered
        // for the provider's lifetime.
        addServiceHost(url);
        return retrofit(url).create(ApiInterfaceClean.class);
    }

    /**
     * Keeps the cookie string (name=value; name2=value2) for the server's host; later calls send it.
     */
    public void setCookie(String cookie) {
        HttpUrl url = HttpUrl.parse(baseUrl);
        if (url == null || TextUtils.isEmpty(cookie)) return;
        List<Cookie> parsed = new ArrayList<>();
        // Each ';'-separated part is parsed on its own against the base URL, so it becomes a
        // cookie for the base host. Parts OkHttp cannot parse are skipped, and "a=1; b=2" gives
        // two cookies.
        for (String part : cookie.split(";")) {
            Cookie c = Cookie.parse(url, part.trim());
            if (c != null) parsed.add(c);
        }
        synchronized (serverCookies) {
            for (Cookie c : parsed) {
                // Replacing by name keeps one cookie per name, so "a=1" followed later by "a=2"
                // leaves only a=2.
                serverCookies.removeIf(old -> old.name().equals(c.name()));
                serverCookies.add(c);
            }
        }
    }

    /**
     * Calls an ad impression URL; the answer is not read.
     */
    public void requestAdFoxUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) return;
        // Uses the shared client, so the interceptor runs, but the token goes only to registered
        // hosts.
        httpClient.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                response.close();
            }
        });
    }

    private class ServerCookieJar implements CookieJar {
        @Override
        public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        }

        @NonNull
        @Override
        public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
            // Matching cookies are copied under the lock, so later setCookie calls do not change
            // the returned list. Cookie.matches checks domain, path and the secure flag.
            List<Cookie> result = new ArrayList<>();
            synchronized (serverCookies) {
                for (Cookie c : serverCookies) {
                    if (c.matches(url)) result.add(c);
                }
            }
            return result;
        }
    }
}
