package com.dorriren.preggie.di;

import android.app.Application;

/** The application-scope objects: each singleton is built once, on first use. */
final class AppModule {

    final Application application;

    AppModule(Application application) {
        this.application = application;
    }
}
