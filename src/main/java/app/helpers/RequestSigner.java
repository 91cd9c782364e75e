/*
 * URL helpers for app web pages: they read the host and the path or url query values, add campaign
 * parameters, and stamp app URLs with a timestamp query value. buildAppUrl writes the timestamp as
 * epoch milliseconds. isSameUrlIgnoringTimestamp strips it before comparing, and isUrlNotExpired
 * reads it to check that two URLs were built within 15 minutes of each other.
 */
package app.helpers;

import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.Application;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public abstract class RequestSigner {

    /**
     * The host of a URL string, or null when none can be parsed from it.
     */
    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static String extractPathParam(String uri) {
        String pathParam = "";
        try {
            // Returns null when the path parameter is absent. It returns empty text only when
            // parsing throws, for example on a null or non-hierarchical URI, and that exception is
            // reported to Crashlytics.
            pathParam = Uri.parse(uri).getQueryParameter("path");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return pathParam;
    }

    public static String extractUrlParam(Uri uri) {
        String pathParam = null;
        try {
            // Null when the url parameter is absent or the URI is non-hierarchical, with no
            // report.
            pathParam = uri.getQueryParameter("url");
        } catch (Exception ignored) {
        }
        return pathParam;
    }

    public static String parseUrlParam(String uri) {
        try {
            // Parse failures, such as a null string, are printed and give null.
            return extractUrlParam(Uri.parse(uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String buildAppUrl(Application app, String path) {
        String signedUrl = "";
        if (app != null) {
            String appUrl = app.appUrl;
            if (appUrl != null) {
                if (!TextUtils.isEmpty(path)) {
                    appUrl += path;
                }
                try {
                    // Rebuilding through java.net.URL keeps protocol, authority (host and port),
                    // path, query and fragment.
                    URL u = new URL(appUrl);
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme(u.getProtocol());
                    builder.encodedAuthority(u.getAuthority());
                    builder.encodedPath(u.getPath());
                    builder.encodedQuery(u.getQuery());
                    // The timestamp goes after any existing query and before the fragment. A
                    // malformed URL skips this step and comes back unstamped.
                    builder.appendQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()));
                    builder.encodedFragment(u.getRef());
                    appUrl = builder.build().toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            signedUrl = appUrl;
        }
        return signedUrl;
    }

    // Logging is switched off.
    private static void log(String message) {
    }

    public static Uri addUtmSource(Uri uri) {
        String utmSource = uri.getQueryParameter("utm_source");
        Uri.Builder builder;

        if(TextUtils.isEmpty(utmSource))
        {
            // Campaign tags are added only when utm_source is missing or empty. Otherwise the same
            // Uri is returned untouched, even if utm_medium is absent.
            builder = uri.buildUpon()
                    .appendQueryParameter("utm_source", "mom.life")
                    .appendQueryParameter("utm_medium", "webview");
            return builder.build();
        }
        else
        {
            return uri;
        }

    }

    public static boolean isSameUrlIgnoringTimestamp(String url1, String url2) {
        log("urlEquals():");
        log("urlEquals(): url 1 = " + url1);
        log("urlEquals(): url 2 = " + url2);

        try {
            Uri uri1 = Uri.parse(url1);
            String timestamp = uri1.getQueryParameter("timestamp");
            if (timestamp != null) {
                // Rebuilding the query from the other names drops every timestamp value. Repeated
                // keys keep only their first value.
                Uri.Builder builder = uri1.buildUpon().clearQuery();
                for (String queryParameter : uri1.getQueryParameterNames()) {
                    if (queryParameter.equals("timestamp")) continue;
                    builder.appendQueryParameter(queryParameter, uri1.getQueryParameter(queryParameter));
                }
                uri1 = builder.build();
            }
            Uri uri2 = Uri.parse(url2);
            timestamp = uri2.getQueryParameter("timestamp");
            if (timestamp != null) {
                Uri.Builder builder = uri2.buildUpon().clearQuery();
                for (String queryParameter : uri2.getQueryParameterNames()) {
                    if (queryParameter.equals("timestamp")) continue;
                    builder.appendQueryParameter(queryParameter, uri2.getQueryParameter(queryParameter));
                }
                uri2 = builder.build();
            }
            if (uri1.equals(uri2)) {
                log("urlEquals(): true");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("urlEquals(): false");
        return false;
    }

    public static boolean isUrlNotExpired(String url1, String url2) {
        log("urlNotExpired():");
        log("urlNotExpired(): url 1 = " + url1);
        log("urlNotExpired(): url 2 = " + url2);

        try {
            String timestamp1 = Uri.parse(url1).getQueryParameter("timestamp");
            String timestamp2 = Uri.parse(url2).getQueryParameter("timestamp");
            // A missing or non-numeric timestamp in either URL throws here and gives false.
            Long time1 = Long.parseLong(timestamp1);
            Long time2 = Long.parseLong(timestamp2);
            log("urlNotExpired(): time1 = " + time1 + "; time2 = " + time2);
            // The gap must be strictly under 15 minutes, in either order. Stamps 1,000,000 and
            // 1,800,000 differ by 800,000 ms, which is below 900,000, so the result is true.
            boolean notExpired = Math.abs(time2 - time1) < TimeUnit.MINUTES.toMillis(15L);
            log("urlNotExpired(): " + notExpired);
            return notExpired;
        } catch (Exception e) {
            e.printStackTrace();
        }

        log("urlNotExpired(): false");
        return false;
    }

}
