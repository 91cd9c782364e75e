package com.dorriren.preggie.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.dorriren.preggie.data.AppLogger;

import java.lang.ref.WeakReference;

/**
 * Resolves strings, plurals, colors and resources through getContext(), which prefers the weakly
 * held context and falls back to the one given to the constructor.
 */
public class ContextResourceProvider implements DimensionUtils {
    private WeakReference contextRef;
    private final Context context;

    public ContextResourceProvider(Context context) {
        this.context = context;
        contextRef = new WeakReference(context);

        AppLogger.logMessage("inited");
    }

    @Override
    public String getFormattedString(int res, Object... formatArgs) {
        return getResources().getString(res, formatArgs);
    }

    @Override
    public String getPluralString(int res, int count, Object... formatArgs) {
        return getResources().getQuantityString(res, count, formatArgs);
    }

    /**
     * Replaces only the weak reference; the constructor's context stays as the fallback.
     */
    @Override
    public void setContext(Context context) {
        contextRef = new WeakReference(context);
    }

    @Override
    public Resources getResources() {
        return getContext().getResources();
    }

    @Override
    public int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    @Override
    public Context getContext() {
        // If the context from setContext has been collected, the constructor's context is returned
        // instead.
        Context c = (Context) contextRef.get();
        return c == null ? context : c;
    }

    @Override
    public String getString(int res) {
        return getResources().getString(res);
    }
}
