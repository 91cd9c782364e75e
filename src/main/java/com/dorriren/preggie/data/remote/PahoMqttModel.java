/*
 * Keeps one MQTT client connected to the broker while the app is in the foreground and the user
 * holds a usable token, and exposes the connection state, topic subscriptions and outgoing
 * messages to the rest of the app. The constructor wires three Rx streams. Pause and resume events
 * drive disconnect and connect. A 5-second timer retries while disconnected. A combineLatest of
 * device id, user status, network and connection state builds the config and client lazily and
 * decides whether to subscribe, reconnect or tear down. Connection state lives in a
 * BehaviorSubject fed by the Paho callback, and most operations read it once and fail with
 * ConnectException unless it is CONNECTED.
 */
package com.dorriren.preggie.data.remote;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.mqtt.ConnectionConfig;
import app.mqtt.ConnectionConfigBuilder;
import app.mqtt.ConnectionState;
import app.mqtt.MqttClientFactory;
import app.mqtt.MqttReasonCode;
import app.mqtt.UserStatusEvent;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.contract.LifecycleCallbacks;

import app.feed3.DeviceInfoRepository;
import app.feed3.MqttManager;
import repository.MqttTopicsEventsProvider;
import app.feed3.NetworkState;
import repository.UserStatusRepository;

import com.auth0.android.jwt.JWT;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.StatefulResult;
import com.dorriren.preggie.data.model.mqtt.MqttActiveTopicMessage;
import com.dorriren.preggie.data.model.mqtt.MqttBaseMessage;
import com.dorriren.preggie.data.model.mqtt.MqttInactiveTopicMessage;
import com.dorriren.preggie.data.model.mqtt.MqttTopicChangedMessage;
import com.dorriren.preggie.data.model.mqtt.MqttTopicInfoMessage;
import com.dorriren.preggie.data.model.mqtt.MqttTypingActionMessage;
import com.dorriren.preggie.data.model.mqtt.body.MqttTypingActionMessageBody;
import com.dorriren.preggie.domain.models.AppStateEventType;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.sentry.Sentry;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import contract.BaseContract;

public class PahoMqttModel implements MqttManager, BaseContract {

    private static final String TAG = "mqtt";
    /**
     * Fixed topic for analytics batches; sendAnalyticsEventBatch publishes to it with QoS 2.
     */
    private static final String analyticsTopic = "analytics/events";
    private final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    /**
     * Starts as DISCONNECTED, so each subscriber, including the reconnect timer and the
     * combineLatest in the constructor, gets a value at once. onConnected pushes CONNECTED and
     * onConnectionLost pushes DISCONNECTED.
     */
    private final io.reactivex.rxjava3.subjects.BehaviorSubject<ConnectionState> connectionStateBehaviorSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.createDefault(ConnectionState.DISCONNECTED);
    private final Context context;
    private final MqttTopicsEventsProvider mqttTopicsEventsProvider;
    /**
     * Counts connect() calls. It is reset to 0 on CONNECTED and when the network comes back, and
     * shouldConnect compares it with maxConnectionAttempts before the combineLatest path
     * reconnects.
     */
    private int connectionsAttemptCount = 0;
    /**
     * The in-flight connect. connect() starts a new attempt only when this is null or reports
     * disposed. It is also held in compositeDisposable, so clearing that releases it.
     */
    private Disposable connectSub;
    /**
     * Last network flag seen by the combineLatest block. It is used only to notice a change, so
     * that the attempt counter can be reset when the network returns.
     */
    private volatile boolean isNetworkAvailable = false;
    /**
     * Gate for the 5-second reconnect timer and for shouldConnect. Pause and disconnect clear it.
     * Resume, initConfig, connect and each CONNECTED emission set it.
     */
    private volatile boolean isReconnectAllowed = false;
    /**
     * Set before the async subscribe finishes, so repeated calls and the CONNECTED branch don't
     * start a second subscribe. It is reset on failure, on successful unsubscribe and on each
     * DISCONNECTED emission.
     */
    private volatile boolean isActiveTopicSubscribed = false;
    private boolean isUserTopicSubscribed = false;
    /**
     * Kept across reconnects so the CONNECTED branch can subscribe to it again. It is cleared by
     * disconnect(true) and by unsubscribeFromChatTopic.
     */
    private volatile String activeChatTopic;
    /**
     * Copy of the credentials the current config was built from. New user status is compared with
     * it to tell whether the config must be rebuilt.
     */
    private UserStatusEvent currentConnectionData;
    private org.eclipse.paho.android.service.MqttAndroidClient mqttAndroidClient;

    /**
     * Null until the first user status that carries data, and set back to null when
     * disconnect(true) finishes. Methods that need it check it or take a local snapshot first.
     */
    private volatile ConnectionConfig connectionConfig;

    /**
     * Holds the connect, subscribe, unsubscribe and typing work. disconnect and each DISCONNECTED
     * emission clear it, which disposes any of that work still pending.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Handle of the periodic presence task. Null means none is scheduled, and the CONNECTED branch
     * uses that to schedule exactly when needed.
     */
    private ScheduledFuture<?> isOnlineMessageScheduledFuture;
    private final ScheduledExecutorService isOnlineMessageExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * The in-flight disconnect. While it is live, the reconnect timer stays quiet and a second
     * disconnect(true) is skipped. connect() disposes it so a new connect takes over.
     */
    private Disposable disconnectingSub;

    /**
     * Schedulers.single() has one worker thread, so work observed on it runs one item at a time in
     * submission order.
     */
    private final Scheduler mainScheduler = Schedulers.single();
    /**
     * Throwable from the previous connection loss. onConnectionLost uses its class to avoid
     * logging the same kind of cause again; onConnected clears it.
     */
    private Throwable lastDisconnectCause;

    public PahoMqttModel(Context context,
                         NetworkState networkState,
                         UserStatusRepository userStatusRepository,
                         DeviceInfoRepository deviceInfoRepository,
                         LifecycleCallbacks lifecycleCallbacks,
                         MqttTopicsEventsProvider mqttTopicsEventsProvider) {

        this.context = context;
        this.mqttTopicsEventsProvider = mqttTopicsEventsProvider;

        // Only PAUSED and RESUMED get through the filter and are mapped to a boolean (true for
        // RESUMED). Every other lifecycle event is dropped.
        lifecycleCallbacks
                .observeState()
                .serialize()
                .subscribeOn(mainScheduler)
                .observeOn(mainScheduler)
                .filter(
                        appStateEvent ->
                                appStateEvent == AppStateEventType.PAUSED || appStateEvent == AppStateEventType.RESUMED
                )
                .map(appStateEvent -> appStateEvent == AppStateEventType.RESUMED)
                .subscribe(isActive -> {
                    if (isActive) {
                        appResumed();
                    } else {
                        appPaused();
                    }
                });

        // Re-emits the latest state each time the 5-second interval ticks, so a client left
        // DISCONNECTED is retried every 5 s while reconnect is allowed and no disconnect is
        // running. Unlike the combineLatest path, this calls connect() without shouldConnect, so
        // the attempt cap does not stop it.
        Observable.combineLatest(
                connectionStateBehaviorSubject,
                Observable.interval(5, TimeUnit.SECONDS),
                (state, timer) -> state
        )
                .subscribeOn(mainScheduler)
                .observeOn(mainScheduler)
                .filter(state -> state == ConnectionState.DISCONNECTED && isReconnectAllowed && (disconnectingSub == null || disconnectingSub.isDisposed()))
                .subscribe(connectionState -> connect(),
                        throwable -> {
                            throwable.printStackTrace();
                            log("connection check observable failed");
                        });

        Observable<String> deviceIdObservable =
                deviceInfoRepository
                        .observeCurrentDevice()
                        .map(device -> device.getDeviceInfo().getDeviceId());

        // Emits only after all four sources have produced a value, then on any change. User status
        // and network are deduplicated. Connection state is not deduplicated, so every CONNECTED
        // or DISCONNECTED push runs the block again, even a repeated one.
        Flowable.combineLatest(
                        deviceIdObservable.toFlowable(BackpressureStrategy.BUFFER),
                        userStatusRepository.observe()
                                .distinctUntilChanged().toFlowable(BackpressureStrategy.BUFFER),
                        networkState.observeNetwork()
                                .distinctUntilChanged().toFlowable(BackpressureStrategy.BUFFER),
                        connectionStateBehaviorSubject.serialize()
                                .subscribeOn(mainScheduler)
                                .toFlowable(BackpressureStrategy.BUFFER),
                        (deviceId, userStatus, isNetworkAvailable, connectionState) -> new MqttData(
                                deviceId,
                                userStatus.getData(),
                                isNetworkAvailable,
                                connectionState
                        )
                )
                .observeOn(mainScheduler)
                .subscribe(mqttData -> {
                    log(mqttData.toString());
                    // The config is built once, from the first non-null credentials. Later changes
                    // in credentials go through reinitConnectionData instead.
                    if (connectionConfig == null && mqttData.connectionData != null) {
                        initConfig(mqttData.deviceId, mqttData.connectionData);
                        currentConnectionData = new UserStatusEvent(mqttData.connectionData);
                    }

                    // The client needs a config, so it can only be created once the step above has
                    // succeeded. After that it is reused until disconnect(true) sets it to null.
                    if (mqttAndroidClient == null && connectionConfig != null) {
                        initClient();
                    }

                    final boolean connectionStateUpdated;

                    // True only when the network flag flipped in this emission. The DISCONNECTED
                    // branch uses it to reset the attempt counter when the network comes back.
                    if (isNetworkAvailable != mqttData.networkAvailable) {
                        isNetworkAvailable = mqttData.networkAvailable;
                        connectionStateUpdated = true;
                    } else {
                        connectionStateUpdated = false;
                    }

                    // Without both a client and a config nothing below can act. This happens, for
                    // example, when user status has never carried credentials.
                    if (mqttAndroidClient == null || connectionConfig == null) {
                        return;
                    }

                    // Three cases while connected: credentials gone leads to a full disconnect;
                    // credentials changed and valid leads to a rebuilt config and reconnect;
                    // otherwise the missing subscriptions and the presence timer are restored.
                    if (mqttData.connectionState == ConnectionState.CONNECTED) {
                        connectionsAttemptCount = 0;
                        isReconnectAllowed = true;

                        // User status without data while connected is treated as a sign-out. The
                        // saved data is dropped and the client is torn down, unless a disconnect
                        // is already running.
                        if (mqttData.connectionData == null) {
                            currentConnectionData = null;
                            if (disconnectingSub == null || disconnectingSub.isDisposed()) {
                                disconnect(true);
                            }
                        } else if (!mqttData.connectionData.equals(currentConnectionData)
                                && isValidPassword(mqttData.connectionData.password)) {
                            // The config is rebuilt from the new token before connect(). connect()
                            // still does nothing if an earlier connect is pending.
                            reinitConnectionData(mqttData.deviceId, mqttData.connectionData);
                            connect();
                        } else {
                            log("ConnectionState.CONNECTED: ");
                            //міняємо/підписуємо активний топік
                            log("activeChatTopic: " + activeChatTopic + "; isActiveTopicSubscribed = " + isActiveTopicSubscribed);

                            // Subscribes to the chat topic again after a reconnect, since the
                            // DISCONNECTED branch reset the flag while keeping the topic name.
                            if (activeChatTopic != null && !isActiveTopicSubscribed) {
                                subscribeForChatTopic(activeChatTopic);
                            }

                            log("isUserTopicSubscribed: " + isUserTopicSubscribed);
                            if (!isUserTopicSubscribed) {
                                subscribeToUserTopic(connectionConfig.userTopic);
                            }
                            log("isOnlineMessageScheduledFuture: " + isOnlineMessageScheduledFuture);
                            // The presence timer is started once per connection.
                            // unscheduleIsOnlineMessages sets the handle back to null on
                            // DISCONNECTED, so the next CONNECTED starts it again.
                            if (isOnlineMessageScheduledFuture == null) {
                                scheduleIsOnlineMessages();
                            }
                        }
                    } else if (mqttData.connectionState == ConnectionState.DISCONNECTED) {
                        // Clearing the disposables cancels pending subscribe and publish work.
                        // Resetting the flags makes the next CONNECTED emission subscribe again.
                        log("ConnectionState.DISCONNECTED: clear subscriptions");
                        compositeDisposable.clear();
                        unscheduleIsOnlineMessages();
                        isActiveTopicSubscribed = false;
                        isUserTopicSubscribed = false;
                        // The network flipped in this emission and is now up, meaning it has just
                        // come back, so the attempt cap starts over.
                        if (mqttData.networkAvailable && connectionStateUpdated) {
                            connectionsAttemptCount = 0;
                        }

                        // Reconnects only with network, credentials, a token that has not expired,
                        // and shouldConnect allowing it. The config is rebuilt only when the
                        // credentials differ from those it was built from.
                        if (mqttData.networkAvailable && mqttData.connectionData != null) {
                            if (isValidPassword(mqttData.connectionData.password)) {
                                if (shouldConnect()) {
                                    if (!mqttData.connectionData.equals(currentConnectionData)) {
                                        reinitConnectionData(mqttData.deviceId, mqttData.connectionData);
                                    }
                                    connect();
                                }
                            }
                        }
                    }

                }, Throwable::printStackTrace);

        AppLogger.logMessage("inited");
    }

    /**
     * disconnect(false) keeps the client, the config and the active chat topic, so a later resume
     * can reconnect and subscribe again without new credentials.
     */
    private void appPaused() {
        log("APP PAUSED");
        isReconnectAllowed = false;
        disconnect(false);
    }

    /**
     * Reconnect is allowed again before connecting, so the 5-second timer can retry if this
     * attempt fails.
     */
    private void appResumed() {
        log("APP RESUMED");
        isReconnectAllowed = true;
        connect();
    }

    /**
     * Returns null when the token has no message or payload, or when getMessage throws (the error
     * is recorded to Crashlytics). Bytes are decoded with the platform default charset.
     */
    private String getMessageString(IMqttDeliveryToken token) {
        MqttMessage msg = null;

        try {
            msg = token.getMessage();
        } catch (MqttException e) {
            crashlytics.recordException(e);
        }

        if (msg == null) {
            return null;
        }

        byte[] byteMessage = msg.getPayload();

        if (byteMessage == null) {
            return null;
        }

        return new String(byteMessage);
    }

    /**
     * Closes any previous client before replacing it. The callback routes Paho's connect, loss,
     * message and delivery events back into this object.
     */
    private synchronized void initClient() {
        log("init client");
        if (mqttAndroidClient != null) {
            mqttAndroidClient.close();
        }

        mqttAndroidClient = MqttClientFactory.create(connectionConfig, context);

        mqttAndroidClient.setCallback(new PreggieMqttCallback());
    }

    /**
     * Works on a copy of the event. The client id is "client_id_" plus the device id, so device
     * "abc" gives "client_id_abc". Building a config also allows reconnecting again.
     */
    private void initConfig(String deviceId, UserStatusEvent userStatusEvent) {
        log("init config");
        userStatusEvent = new UserStatusEvent(userStatusEvent);

        // Create connection config
        connectionConfig = ConnectionConfigBuilder.builder()
                .withCredentials(userStatusEvent.username, userStatusEvent.password)
                .withClientId(String.format("client_id_%s", deviceId))
                .withUserId(userStatusEvent.userId)
                .withUserTopic(userStatusEvent.userTopic)
                .withClientSecret(userStatusEvent.clientSecret)
                .withOnlineTopic(userStatusEvent.onlineTopic)
                .build();

        isReconnectAllowed = true;
    }

    /**
     * The broker password is a JWT. It is valid only when it parses and the current time is
     * strictly before its expiry; with an expiry at 10:00, 09:59 passes and 10:00 fails. An empty
     * password or a parse error is recorded to Crashlytics and yields false.
     */
    private boolean isValidPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            JWT jwt = null;

            try {
                jwt = new JWT(password);
            } catch (Exception e) {
                crashlytics.recordException(e);
                e.printStackTrace();
            }

            if (jwt != null) {
                Date expireDate = jwt.getExpiresAt();
                Date nowDate = new Date();

                log("isValidPassword = " + nowDate.before(expireDate));

                return nowDate.before(expireDate);
            }
        } else {
            crashlytics.recordException(new NullPointerException("mqtt password is Empty"));
        }

        log("isValidPassword = false");

        return false;
    }

    /**
     * Writes a Sentry breadcrumb prefixed by getLogCallerName, for example "MQTTManager: connect",
     * rather than a console log.
     */
    private void log(String message) {
        Sentry.addBreadcrumb(String.format("%s: %s", getLogCallerName(), message));
    }

    /**
     * Called from Paho's connectComplete. Clearing the last cause makes the next connection loss
     * log its cause, and pushing CONNECTED runs the combineLatest block's CONNECTED branch.
     */
    private void onConnected() {
        log("client connected");
        lastDisconnectCause = null;
        connectionStateBehaviorSubject.toSerialized().onNext(ConnectionState.CONNECTED);
    }

    /**
     * Also called by connect() with a failed attempt's throwable. DISCONNECTED is pushed first, so
     * the combineLatest block can react at once. For an MqttException with an underlying cause,
     * the reason and cause are logged only when no cause is stored or the underlying cause's class
     * differs from the stored throwable's class. Other throwables are recorded to Crashlytics.
     */
    private void onConnectionLost(Throwable cause) {
        log("client disconnected");
        connectionStateBehaviorSubject.toSerialized().onNext(ConnectionState.DISCONNECTED);
        if (cause instanceof MqttException) {
            int reasonCode = ((MqttException) cause).getReasonCode();
            Throwable unCast = cause.getCause();
            if (unCast != null && (lastDisconnectCause == null || !unCast.getClass().equals(lastDisconnectCause.getClass()))) {
                MqttReasonCode exceptionCause = MqttReasonCode.fromCode(reasonCode);

                if (exceptionCause != null) {
                    log("client DISCONNECTED with reason = " + exceptionCause.getDescription());
                }
                log("client DISCONNECTED with cause = " + unCast + "\nmessage:" + unCast.getMessage());
            }
        } else {
            crashlytics.recordException(cause);
        }
        lastDisconnectCause = cause;
    }

    /**
     * The payload is read into a JSON tree and then bound to MqttBaseMessage. A parse failure is
     * recorded and the message dropped. The topic is not passed on: the provider gets only the
     * parsed message.
     */
    private void onMessageArrived(String topic, MqttMessage message) {
        String s = new String(message.getPayload());
        log("onMessageArrived " + message);
        MqttBaseMessage mqttMessage = null;
        ObjectMapper objectMapper = null;
        try {
            objectMapper = new ObjectMapper();
            JsonNode unknownMessage = objectMapper.readTree(s);
            mqttMessage = objectMapper.readValue(unknownMessage.traverse(), MqttBaseMessage.class);
        } catch (IOException e) {
            crashlytics.recordException(e);
        }

        if (mqttMessage == null) {
            return;
        }

        mqttTopicsEventsProvider.dispatchMessage(mqttMessage);
    }

    /**
     * The client is rebuilt only when the current config's client id text equals the new event's
     * online topic. Otherwise the existing client is kept, and the next connect() uses the new
     * config's connect options. The copy is stored before initConfig so later comparisons use it.
     */
    private void reinitConnectionData(String deviceId, UserStatusEvent userStatusEvent) {
        log("____ connection data changed");
        log("____ " + userStatusEvent);
        log("____ and old " + currentConnectionData);
        boolean needRecreateClient = TextUtils.equals(connectionConfig.clientId, userStatusEvent.onlineTopic);
        currentConnectionData = new UserStatusEvent(userStatusEvent);

        initConfig(deviceId, currentConnectionData);

        if (needRecreateClient) {
            initClient();
        }
    }

    /**
     * Sends a "PG" status at once and then every minute on a shared single-thread executor.
     */
    private void scheduleIsOnlineMessages() {
        // The handle is stored so the CONNECTED branch does not schedule twice and
        // unscheduleIsOnlineMessages can cancel it.
        isOnlineMessageScheduledFuture = isOnlineMessageExecutor
                .scheduleAtFixedRate(() -> sendIsOnlineMessage(false), 0, 1, TimeUnit.MINUTES);
    }

    /**
     * With isOffline true, periodic sends are cancelled first and a single "DC" is sent; otherwise
     * "PG" is sent. The payload is status;userId;seconds with six decimals, so user "u1" at 12.5 s
     * gives "PG;u1;12.500000".
     */
    private void sendIsOnlineMessage(boolean isOffline) {
        if (isOffline) {
            unscheduleIsOnlineMessages();
        }
        double secondsSinceEpoch = System.currentTimeMillis() / 1000.0;
        String status = isOffline ? "DC" : "PG";
        // Snapshot of the volatile field, so a disconnect(true) that sets it to null cannot change
        // it partway through this method.
        ConnectionConfig currentConfig = connectionConfig;
        if (currentConfig == null) {
            return;
        }

        String userId = currentConfig.userId;
        String onlineTopic = currentConfig.onlineTopic;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(onlineTopic)) {
            return;
        }

        if (TextUtils.isEmpty(onlineTopic)) {
            return;
        }

        String payload = String.format("%s;%s;%f", status, userId, secondsSinceEpoch);
        MqttMessage mqttMessage = new MqttMessage(payload.getBytes());

        // Publishes only if the current state is CONNECTED; otherwise a ConnectException is only
        // logged. No subscribeOn is applied, so the state check runs on the calling thread: the
        // presence executor, or the caller of disconnect.
        connectionStateBehaviorSubject.serialize()
                .firstOrError()
                .flatMap(connectionState -> {
                    if (connectionState == ConnectionState.CONNECTED) {
                        return Single.<IMqttToken>create(emitter -> {
                            mqttAndroidClient.publish(onlineTopic, mqttMessage, null, new IMqttActionListener() {
                                @Override
                                public void onSuccess(IMqttToken asyncActionToken) {
                                    emitter.onSuccess(asyncActionToken);
                                }

                                @Override
                                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                    emitter.onError(exception);
                                }
                            });
                        });
                    } else {
                        return Single.error(new ConnectException("no connection, subscription failed"));
                    }
                })
                .onTerminateDetach()
                .subscribe(iMqttToken -> log("is online message sent to " + onlineTopic), throwable -> {
                    log("is online message sending to " + onlineTopic + " failed");
                    throwable.printStackTrace();
                });
    }

    /**
     * Needs a client and a config, and does nothing while a connect is pending. A running
     * disconnect is disposed so a resume right after a pause wins. On success nothing is done
     * here, because CONNECTED arrives through connectComplete. A failure goes through
     * onConnectionLost, which pushes DISCONNECTED and may lead to another attempt.
     */
    public void connect() {
        if ((connectSub == null || connectSub.isDisposed()) && mqttAndroidClient != null && connectionConfig != null) {
            if (disconnectingSub != null && !disconnectingSub.isDisposed()) {
                disconnectingSub.dispose();
            }
            log("connect");
            isReconnectAllowed = true;
            connectionsAttemptCount++;
            Disposable connectDisposable = connectSub = Single.<IMqttToken>create(emitter -> {
                        // Logs only whether the password is empty, never its value.
                        log("connecting, password is empty = " + (connectionConfig.connectOptions.getPassword() == null || connectionConfig.connectOptions.getPassword().length == 0));
                        mqttAndroidClient.connect(connectionConfig.connectOptions, null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                emitter.onSuccess(asyncActionToken);
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable throwable) {
                                log("connect failed throwable = " + throwable);
                                // A connect given up meanwhile (signed out) drops its failure instead of crashing the app.
                                emitter.tryOnError(throwable);
                            }
                        });
                    })
                    .subscribeOn(mainScheduler)
                    .observeOn(mainScheduler)
                    .onTerminateDetach()
                    .subscribe(iMqttToken -> {

                    }, throwable -> {
                        log("connect failed throwable = " + throwable);
                        crashlytics.recordException(throwable);
                        onConnectionLost(throwable);
                        throwable.printStackTrace();
                    });

            // Clearing compositeDisposable in disconnect or on DISCONNECTED disposes this connect,
            // which lets a later connect() start a fresh attempt.
            compositeDisposable.add(connectDisposable);
        }
    }

    /**
     * With cleanConnectionData true, this also forgets the active chat topic and, once finished,
     * drops the client and the config so the next credentials build fresh ones. The current state
     * is read once; if it is already DISCONNECTED the ConnectException is only logged. doFinally
     * still runs, so the cleanup happens either way.
     */
    public void disconnect(boolean cleanConnectionData) {
        // The "DC" message is queued before the broker disconnect. The 300 passed to Paho's
        // disconnect is its quiesce timeout in milliseconds, which gives in-flight work time to
        // finish.
        sendIsOnlineMessage(true);
        log("disconnect flushSubscriptions = " + cleanConnectionData);
        if (cleanConnectionData) {
            activeChatTopic = null;
        }
        compositeDisposable.clear();
        isReconnectAllowed = false;
        disconnectingSub = connectionStateBehaviorSubject.serialize()
                .firstElement()
                .subscribeOn(mainScheduler)
                .observeOn(mainScheduler)
                .flatMap(connectionState -> {
                    if (connectionState != ConnectionState.DISCONNECTED) {
                        return Maybe.<Boolean>create(emitter -> mqttAndroidClient.disconnect(300, null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                emitter.onSuccess(true);
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable throwable) {
                                emitter.onError(throwable);
                            }
                        }));
                    } else {
                        return Maybe.error(new ConnectException("can't disconnect, already disconnected"));
                    }
                })
                .doFinally(() -> {
                    log("disconnect complete");
                    disconnectingSub = null;
                    if (cleanConnectionData) {
                        mqttAndroidClient = null;
                        connectionConfig = null;
                    }
                })
                .onTerminateDetach()
                .subscribe(result -> {
                }, throwable -> log("disconnect error " + throwable.toString()));
    }

    @NonNull
    @Override
    public String getLogCallerName() {
        // Prefix that log() puts on every breadcrumb.
        return "MQTTManager";
    }

    @Override
    public Observable<Boolean> getConnectionObservable() {
        // Because the subject is a BehaviorSubject, new subscribers get the current state at once.
        // hide() stops callers from casting back to the subject. Repeated states are not filtered
        // out.
        return connectionStateBehaviorSubject.serialize().hide().map(connectionState -> connectionState == ConnectionState.CONNECTED);
    }

    @Override
    public Observable<MqttInactiveTopicMessage> getInactiveTopicMessageObservable() {
        // Incoming messages reach the provider through onMessageArrived. This class only parses
        // them and forwards them, and the getters below hand out the provider's streams.
        return mqttTopicsEventsProvider.getInactiveTopicMessageObservable();
    }

    @Override
    public Observable<MqttActiveTopicMessage> subscribeForChatTopic(String chatTopicUrl) {
        if (!TextUtils.equals(activeChatTopic, chatTopicUrl) || !isActiveTopicSubscribed) {
            this.activeChatTopic = chatTopicUrl;
            log("subscribe to chat topic " + chatTopicUrl);
            isActiveTopicSubscribed = true;

            log("active topic subscribed = true");
            final String topic = chatTopicUrl;
            Disposable chatTopicSubscriptionDisposable = connectionStateBehaviorSubject.serialize()
                    .firstOrError()
                    .subscribeOn(mainScheduler)
                    .observeOn(mainScheduler)
                    .flatMap(connectionState -> {
                        if (connectionState == ConnectionState.CONNECTED) {
                            return subscribeTopic(topic);
                        } else {
                            return Single.error(new ConnectException("no connection, subscription failed"));
                        }
                    })
                    .onTerminateDetach()
                    .subscribe(iMqttToken -> {
                                isActiveTopicSubscribed = true;
                                log("THREAD subscribeForChatTopic " + Thread.currentThread().getName());
                                log("active topic subscribed = true");
                            },
                            throwable -> {
                                isActiveTopicSubscribed = false;
                                log("THREAD subscribeForChatTopic " + Thread.currentThread().getName());
                                log("active topic subscribed = false");
                                log("reason :" + throwable.getCause());
                                throwable.printStackTrace();
                            });

            compositeDisposable.add(chatTopicSubscriptionDisposable);
        }
        return mqttTopicsEventsProvider.getActiveTopicMessageObservable();
    }

    /**
     * Subscribes with QoS 0. A placeholder object is emitted on success because callers only need
     * to know the subscribe finished.
     */
    private Single<Object> subscribeTopic(String topic) {
        return Single.create(emitter -> {
            mqttAndroidClient.subscribe(topic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    log("subscribed Topics = " + Arrays.toString(asyncActionToken.getTopics()));
                    emitter.onSuccess(new Object());
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    emitter.onError(exception);
                }
            });
        });
    }

    @Override
    public String getActiveChatTopic() {
        return activeChatTopic;
    }

    @Override
    public void unsubscribeFromChatTopic(String chatTopicUrl) {
        activeChatTopic = null;
        final String topic = chatTopicUrl;
        Disposable chatTopicSubscriptionDisposable = connectionStateBehaviorSubject.serialize()
                .firstOrError()
                .subscribeOn(mainScheduler)
                .observeOn(mainScheduler)
                .flatMap(connectionState -> {
                    log("unsubscribeFromChatTopic flatmap THREAD " + Thread.currentThread().getName());
                    if (connectionState == ConnectionState.CONNECTED) {
                        return Single.<IMqttToken>create(emitter ->
                                mqttAndroidClient.unsubscribe(topic, null, new IMqttActionListener() {
                                    @Override
                                    public void onSuccess(IMqttToken asyncActionToken) {
                                        emitter.onSuccess(asyncActionToken);
                                    }

                                    @Override
                                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                        emitter.onError(exception);
                                    }
                                }));
                    } else {
                        return Single.error(new ConnectException("not connected, unsubscribe from " + topic+ " failed"));
                    }
                })
                .onTerminateDetach()
                .subscribe(iMqttToken -> {
                            log("unsubscribed from " + topic);
                            isActiveTopicSubscribed = false;
                        },
                        throwable -> {
                            log("unsubscribe from " + topic + " failed");
                            throwable.printStackTrace();
                            crashlytics.recordException(throwable);
                        });

        compositeDisposable.add(chatTopicSubscriptionDisposable);
    }

    /**
     * Same pattern as the chat topic: the flag is set up front and reset on failure, so the next
     * CONNECTED emission retries. Here the topic comes from the config rather than a caller.
     */
    private void subscribeToUserTopic(String userTopic) {
        log("subscribe to user topic");
        isUserTopicSubscribed = true;
        Disposable userTopicSubscriptionDisposable = connectionStateBehaviorSubject.serialize()
                .firstOrError()
                .subscribeOn(mainScheduler)
                .observeOn(mainScheduler)
                .flatMap(connectionState -> {
                    log("subscribeToUserTopic flatmap THREAD " + Thread.currentThread().getName());
                    if (connectionState == ConnectionState.CONNECTED) {
                        return subscribeTopic(userTopic);
                    } else {
                        return Single.error(new ConnectException("no connection, subscription failed"));
                    }
                })
                .onTerminateDetach()
                .subscribe(iMqttToken -> {
                            isUserTopicSubscribed = true;
                            log("THREAD subscribeToUserTopic " + Thread.currentThread().getName());
                            log("user topic subscribed = true");
                        },
                        throwable -> {
                            isUserTopicSubscribed = false;
                            log("THREAD subscribeToUserTopic " + Thread.currentThread().getName());
                            log("user topic subscribed = false");
                            log("reason :" + throwable.getCause());
                            throwable.printStackTrace();
                        });

        compositeDisposable.add(userTopicSubscriptionDisposable);
    }

    @Override
    public Observable<MqttTypingActionMessage> getTypingActionMessageObservable() {
        return mqttTopicsEventsProvider.getTypingActionMessageObservable();
    }

    @Override
    public Observable<MqttTopicChangedMessage> getTopicChangedMessageObservable() {
        return mqttTopicsEventsProvider.getTopicChangedMessageObservable();
    }

    @Override
    public Observable<MqttTopicInfoMessage> getMqttTopicInfoMessageObservable() {
        return mqttTopicsEventsProvider.getMqttTopicInfoMessageObservable();
    }

    @Override
    public Flowable sendAnalyticsEventBatch(String jsonBatch) {
        return connectionStateBehaviorSubject.serialize()
                .firstOrError()
                .toFlowable()
                .subscribeOn(mainScheduler)
                .observeOn(mainScheduler)
                .flatMap(connectionState -> {
                    if (jsonBatch == null) {
                        return Flowable.error(new NullPointerException("analytics json is null"));
                    } else if (connectionState == ConnectionState.CONNECTED) {
                        return Flowable.create(emitter -> {
                            MqttMessage mqttMessage = new MqttMessage(jsonBatch.getBytes());
                            // QoS 2 asks the broker for exactly-once delivery of the batch.
                            mqttMessage.setQos(2);
                            mqttAndroidClient.publish(analyticsTopic, mqttMessage, null, new IMqttActionListener() {
                                @Override
                                public void onSuccess(IMqttToken asyncActionToken) {
                                    log("sendAnalyticsEventBatch onSuccess");
                                    StatefulResult result =
                                            new StatefulResult(jsonBatch, true);

                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                    log("sendAnalyticsEventBatch onFailure");
                                    StatefulResult result =
                                            new StatefulResult(jsonBatch, false);

                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            });
                        }, BackpressureStrategy.BUFFER);
                    } else {
                        return Flowable.error(new ConnectException("no connection, sending failed"));
                    }
                })
                .doOnError(throwable -> {
                    log("sendAnalyticsEventBatch failed with error: " + throwable);
                    crashlytics.recordException(throwable);
                    throwable.printStackTrace();
                })
                .onErrorResumeNext(throwable -> {
                    StatefulResult result =
                            new StatefulResult(jsonBatch, false, throwable);

                    return Flowable.just(result);
                })
                .observeOn(Schedulers.computation());
    }

    @Override
    public void sendTypingEvent() {
        if (activeChatTopic == null || TextUtils.isEmpty(activeChatTopic) || !isActiveTopicSubscribed) {
            return;
        }
        Disposable disposable = connectionStateBehaviorSubject.serialize()
                .subscribeOn(mainScheduler)
                .observeOn(mainScheduler)
                .firstOrError()
                .flatMap(connectionState -> {
                    if (connectionState == ConnectionState.CONNECTED) {
                        MqttTypingActionMessage message = new MqttTypingActionMessage();
                        message.body = new MqttTypingActionMessageBody();
                        message.body.senderId = connectionConfig.userId;
                        message.body.createDate = System.currentTimeMillis();
                        message.type = MqttBaseMessage.MessageType.TYPE_ACTION_TYPING;
                        MqttMessage mqttMessage = new MqttMessage(message.formMqttPayload().getBytes());
                        return Single.<IMqttToken>create(emitter -> {
                            mqttAndroidClient.publish(activeChatTopic, mqttMessage, null, new IMqttActionListener() {

                                @Override
                                public void onSuccess(IMqttToken asyncActionToken) {
                                    emitter.onSuccess(asyncActionToken);
                                }

                                @Override
                                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                    emitter.onError(exception);
                                }
                            });
                        });
                    } else {
                        return Single.error(new ConnectException("no connection, sendTypingEvent failed"));
                    }
                })
                .onTerminateDetach()
                .subscribe(iMqttToken -> log("typing message sent to " + activeChatTopic), throwable -> {
                    log("typing message sending to " + activeChatTopic + " failed");
                    throwable.printStackTrace();
                });
        compositeDisposable.add(disposable);
    }

    /**
     * cancel(true) may interrupt a send that is already running. Setting the handle back to null
     * lets the next CONNECTED emission schedule a fresh task.
     */
    private synchronized void unscheduleIsOnlineMessages() {
        if (isOnlineMessageScheduledFuture != null) {
            isOnlineMessageScheduledFuture.cancel(true);
            isOnlineMessageScheduledFuture = null;
        }
    }

    /**
     * The cap is inclusive and the counter rises inside connect(). With maxConnectionAttempts of
     * 3, counts 0 to 3 all pass, so this path allows four attempts before it stops; the 5-second
     * timer bypasses this check.
     */
    private boolean shouldConnect() {
        if (!isReconnectAllowed) {
            log("should reconnect = false cause isReconnectAllowed = false");
            return false;
        }
        boolean should = connectionsAttemptCount <= connectionConfig.maxConnectionAttempts;
        log("should reconnect = " + should + (should ? "" : " cause connections attempt"));
        return should;
    }

    /**
     * Snapshot of the four combined inputs. equals and hashCode compare all four fields, and
     * toString is written as a breadcrumb on each emission.
     */
    private static class MqttData {
        public String deviceId;
        public UserStatusEvent connectionData;
        public boolean networkAvailable;
        public ConnectionState connectionState;

        public MqttData(String deviceId,
                        UserStatusEvent connectionData,
                        boolean networkAvailable, ConnectionState connectionState) {
            this.deviceId = deviceId;
            this.connectionData = connectionData;
            this.networkAvailable = networkAvailable;
            this.connectionState = connectionState;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MqttData mqttData = (MqttData) o;
            return networkAvailable == mqttData.networkAvailable && TextUtils.equals(deviceId, mqttData.deviceId) && Objects.equals(connectionData, mqttData.connectionData) && connectionState == mqttData.connectionState;
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceId, connectionData, networkAvailable, connectionState);
        }

        @Override
        public String toString() {
            return "MqttData{" +
                    "connectionState=" + connectionState +
                    ", networkAvailable=" + networkAvailable +
                    ", connectionData=" + connectionData +
                    ", deviceId='" + deviceId + '\'' +
                    '}';
        }
    }

    /**
     * Routes Paho events into the outer object. connectComplete ignores its reconnect flag, so
     * first connects and automatic reconnects both push CONNECTED.
     */
    private class PreggieMqttCallback implements MqttCallbackExtended {
        @Override
        public void connectComplete(boolean b, String serverURI) {
            PahoMqttModel.this.onConnected();
        }

        @Override
        public void connectionLost(Throwable throwable) {
            PahoMqttModel.this.onConnectionLost(throwable);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            PahoMqttModel.this.onMessageArrived(topic, message);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
            // Logs the delivered message id and its payload text, which may be null when the token
            // has no message.
            log(String.format("deliveryComplete, messageId: %d, message: %s", iMqttDeliveryToken.getMessageId(), getMessageString(iMqttDeliveryToken)));
        }
    }

}
