package com.dorriren.preggie.di;

import android.app.Service;

import dagger.hilt.android.components.ServiceComponent;

/** The graph of one service (Hilt's ServiceC): it implements the service injectors. */
final class ServiceComponentImpl implements ServiceComponent, dagger.hilt.internal.GeneratedComponent {

    final AppComponent app;
    final Service service;

    ServiceComponentImpl(AppComponent app, Service service) {
        this.app = app;
        this.service = service;
    }
}
