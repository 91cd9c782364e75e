/*
 * Static setters that assign each injected dependency field of BaseActivity from outside its
 * class. The fields they set must be filled before the activity's onCreate, because onCreate,
 * onStart and the stream subscriptions use them without null checks. Each setter only assigns;
 * none validates its argument or its order.
 */
package com.dorriren.preggie.ui.base;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import contract.UserSession;

import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.ScreenCaptureDetector;



public abstract class BaseActivityInjector2 {

    public static void injectAnalytics(BaseActivity injectee, AnalyticsTracker analytics) {
        injectee.analytics = analytics;
    }

    public static void injectUserSession(BaseActivity injectee, UserSession userSession) {
        injectee.userSession = userSession;
    }

    public static void injectRouter(BaseActivity injectee, Navigator router) {
        injectee.router = router;
    }

    public static void injectRepository(BaseActivity injectee, DeeplinkHandler repository) {
        injectee.appRepository = repository;
    }

    public static void injectLifecycleHelper(BaseActivity injectee, DimensionUtils lifecycleHelper) {
        injectee.lifecycleHelper = lifecycleHelper;
    }

    public static void injectSensorTracker(BaseActivity injectee, ScreenCaptureDetector sensorTracker) {
        injectee.sensorTracker = sensorTracker;
    }
}
