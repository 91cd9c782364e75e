/*
 * Keeps one MQTT connection to the chat server and relays what arrives on it to the rest of the
 * app. Connection settings come from ConnectionDataProvider: stored data starts a connection in
 * the constructor if its JWT password has not expired, a changed value forces a reconnect, and an
 * empty value disconnects and clears the connection and its data. Network availability and app
 * pause and resume reconnect or drop the same connection. The model registers itself as the
 * connection's callback, and its handle methods push each message into a PublishSubject that
 * callers read through the observable getters.
 */
package com.dorriren.preggie.data.remote;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.core.AnalyticsBatchResult;
import com.dorriren.preggie.core.BaseModel;
import com.dorriren.preggie.core.Logger;
import com.dorriren.preggie.core.mqtt.AbstractMqttConnection;
import com.dorriren.preggie.core.mqtt.MqttConnection;
import com.dorriren.preggie.core.mqtt.MqttConnectionData;
import com.dorriren.preggie.core.mqtt.MqttConnectionOptions;
import com.dorriren.preggie.core.mqtt.MqttConnectionOptionsBuilder;
import com.dorriren.preggie.domain.contract.AuthData;
import com.dorriren.preggie.domain.contract.ConnectionDataProvider;
import com.dorriren.preggie.domain.contract.DeviceInfoManager;
import com.dorriren.preggie.domain.contract.MqttManager;
import com.dorriren.preggie.domain.contract.NetworkStateProvider;
import app.feed3.TokenManager;
import com.dorriren.preggie.data.model.mqtt.MqttActiveTopicMessage;
import com.dorriren.preggie.data.model.mqtt.MqttInActiveTopicMessage;
import com.dorriren.preggie.data.model.mqtt.MqttTopicChangedMessage;
import com.dorriren.preggie.data.model.mqtt.MqttTopicInfoMessage;
import com.dorriren.preggie.data.model.mqtt.MqttTypingActionMessage;
import com.dorriren.preggie.event.UnreadCountEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

public class MqttModel extends BaseModel implements MqttManager {

    /**
     * PublishSubjects replay nothing, so a subscriber only sees messages that arrive after it
     * subscribes; each message type has its own subject.
     */
    private final PublishSubject<MqttActiveTopicMessage> activeTopicMessagePublishSubject = PublishSubject.create();
    private final PublishSubject<MqttTypingActionMessage> typingActionMessagePublishSubject = PublishSubject.create();
    private final PublishSubject<MqttTopicChangedMessage> topicChangedMessagePublishSubject = PublishSubject.create();
    private final PublishSubject<MqttTopicInfoMessage> mqttTopicInfoMessagePublishSubject = PublishSubject.create();
    private final PublishSubject<MqttInActiveTopicMessage> inActiveTopicMessagePublishSubject = PublishSubject.create();
    /**
     * Emits true each time a connect chain in connectInner reaches CONNECTED; this class never
     * emits false.
     */
    private final PublishSubject<Boolean> connectionPublishSubject = PublishSubject.create();
    private final ConnectionDataProvider connectionDataProvider;
    private final NetworkStateProvider networkStateProvider;
    private final Context context;
    /**
     * Built lazily in connectInner and reused afterwards; set back to null only by
     * disconnect(true).
     */
    private MqttConnection connection;
    /**
     * Subscription of the pending or running connect chain; while it is not disposed connectInner
     * returns at once, so repeated connect calls do not stack.
     */
    private Disposable connectionDisposable;
    /**
     * Compared with each new value from the provider to decide whether to reconnect; null means
     * there is nothing to connect with.
     */
    private MqttConnectionData connectionData;
    /**
     * Topic id set by subscribeForChatTopic and cleared by unsubscribeFromChatTopic; it is handed
     * to the MqttConnection constructor when a connection is built.
     */
    private String currentChatTopic;

    public MqttModel(AuthData authManager, DeviceInfoManager deviceInfoManager,
                     TokenManager tokenManager, ConnectionDataProvider connectionDataProvider,
                     Context context, NetworkStateProvider networkStateProvider) {
        super(authManager, deviceInfoManager, tokenManager);
        this.context = context;
        this.networkStateProvider = networkStateProvider;
        this.connectionDataProvider = connectionDataProvider;

        // Wrapped in a new MqttConnectionData through its constructor rather than kept as the
        // provider's instance.
        MqttConnectionData connectionData = this.connectionDataProvider.getMqttConnectionData();
        if (connectionData != null) {
            this.connectionData = new MqttConnectionData(connectionData);
        } else {
            this.connectionData = null;
        }
        // An empty result disconnects with reset, dropping both connection and connectionData; a
        // value that differs from the stored one replaces it and forces a reconnect, and an
        // unchanged value does nothing.
        this.connectionDataProvider.observeMqttConnectionData().subscribe(connectionDataResult -> {
            if (!connectionDataResult.hasValue()) {
                disconnect(true);
            } else {
                // The password is compared on its own as well as through equals, so a changed
                // password always triggers forceReconnect whatever equals compares.
                if (this.connectionData == null || !TextUtils.equals(connectionDataResult.getValue().password, this.connectionData.password)
                        || !connectionDataResult.getValue().equals(this.connectionData)) {
                    this.connectionData = new MqttConnectionData(connectionDataResult.getValue());
                    forceReconnect();
                }
            }
        }, Throwable::printStackTrace);
        // When the network returns only a DISCONNECTED connection is reconnected; when it drops,
        // disconnect(true) goes straight to MqttConnection, so this model keeps its connection and
        // connectionData fields.
        this.networkStateProvider.observeNetworkAvailability().subscribe(availabilityStatus -> {
            if (availabilityStatus) {
                if (connection != null) {
                    if (connection.getConnectionState() == AbstractMqttConnection.ConnectionState.DISCONNECTED) {
                        connection.reconnect(true).subscribe(state -> {
                        }, Throwable::printStackTrace);
                    }
                }
            } else {
                if (connection != null) {
                    connection.disconnect(true).subscribe(state -> {
                    }, Throwable::printStackTrace);
                }
            }
        }, Throwable::printStackTrace);
        // The startup connect needs a non-empty password that parses as a JWT with an expiry still
        // ahead; otherwise nothing starts here, and a later value from observeMqttConnectionData
        // can start a connection through forceReconnect.
        if (this.connectionData != null) {
            com.auth0.android.jwt.JWT jwtToken = null;
            if (!TextUtils.isEmpty(this.connectionData.password)) {
                try {
                    jwtToken = new com.auth0.android.jwt.JWT(this.connectionData.password);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

                if (jwtToken != null) {
                    Date expirationDate = jwtToken.getExpiresAt();
                    if (new Date().before(expirationDate)) {
                        // The token has not expired yet, so connect right away
                        connect();
                    }
                }
            } else {
                // An empty password is reported to Crashlytics as a NullPointerException and no
                // connection is attempted.
                crashlytics.recordException(new NullPointerException("mqtt password is Empty"));
            }
        }
        Logger.log("inited");
    }

    /**
     * Guard so connectInner is only entered when there is data to build options from.
     */
    private void connect() {
        if (connectionData != null) {
            connectInner();
        }
    }

    private void connectInner() {
        // A connect chain that is still running is left alone, so overlapping calls from startup,
        // resume and forceReconnect share one attempt.
        if (connectionDisposable != null && !connectionDisposable.isDisposed()) {
            return;
        }
        // The first call waits for the device id, observed on the main thread, to build the
        // options and the MqttConnection; later calls reuse the existing connection. Either way
        // the chain then calls connect(false) on it.
        connectionDisposable = (connection == null ?
                deviceInfoManager.getDeviceId().observeOn(AndroidSchedulers.mainThread()).flatMap((Function<String, ObservableSource<MqttConnection>>) deviceId -> {
                    // connectionData can be cleared by disconnect(true) while the device id is
                    // loading, so the chain fails here instead of building options from null.
                    if (connectionData == null) {
                        return Observable.error(new NullPointerException("connectionData is null"));
                    }
                    // The client id is client_id_ followed by the device id, so device id abc
                    // gives client_id_abc; setCleanSession(false) asks the broker to keep the
                    // session across reconnects.
                    MqttConnectionOptions options = MqttConnectionOptionsBuilder.create()
                            .setCredentials(connectionData.username, connectionData.password)
                            .setClientId(String.format("client_id_%s", deviceId))
                            .setTopicPrefix(connectionData.topicPrefix)
                            .setPort(connectionData.port)
                            .setKeepAliveInterval(connectionData.keepAliveInterval)
                            .setCleanSession(false)
                            .setServerUrl(connectionData.serverUrl)
                            .setCallback(MqttModel.this)
                            .build();
                    // Stored in the field so later calls, network events and the send methods all
                    // use this connection.
                    connection = new MqttConnection(context, options, currentChatTopic, networkStateProvider);
                    return Observable.just(connection);
                })
                :
                Observable.just(connection)).flatMap((Function<MqttConnection, ObservableSource<AbstractMqttConnection.ConnectionState>>) mqttConnection -> connection.connect(false)).subscribe(connectionState -> {
            // Only CONNECTED is reported; other states pass silently. An error ends and disposes
            // the chain, so the next connect can start a new one.
            if (connectionState.equals(AbstractMqttConnection.ConnectionState.CONNECTED)) {
                connectionPublishSubject.onNext(true);
            }
        }, Throwable::printStackTrace);
    }

    /**
     * With withReset false, as on pause, the connection object and data are kept so appResumed can
     * reconnect; with true both are dropped, so a new connection needs fresh data from the
     * provider.
     */
    private void disconnect(boolean withReset) {
        if (connection != null) {
            connection.disconnect(withReset).subscribe(new Consumer<AbstractMqttConnection.ConnectionState>() {
                @Override
                public void accept(AbstractMqttConnection.ConnectionState connectionState) throws Exception {

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
            if (withReset) {
                connectionData = null;
                connection = null;
            }
        }
    }

    /**
     * With no connection, builds one through connect; otherwise passes the new password to the
     * existing connection and connects it if DISCONNECTED or reconnects it in any other state.
     */
    private void forceReconnect() {
        if (connection == null) {
            connect();
        } else {
            // connectionData is non-null here because the only caller sets it just before calling.
            connection.updatePassword(connectionData.password);
            if (connection.getConnectionState() == AbstractMqttConnection.ConnectionState.DISCONNECTED) {
                connection.connect(true).subscribe(state -> {
                }, Throwable::printStackTrace);
            } else {
                connection.reconnect(true).subscribe(state -> {
                }, Throwable::printStackTrace);
            }
        }
    }

    @Override
    public void appPaused() {
        // Keeps the connection object so appResumed can reconnect it.
        disconnect(false);
    }

    @Override
    public void appResumed() {
        // Only a connection built earlier is reconnected; before the first connection exists,
        // resuming does nothing.
        if (connection != null) {
            connect();
        }
    }

    @Override
    public Observable<Boolean> getConnectionObservable() {
        return connectionPublishSubject;
    }

    @Override
    public Observable<MqttInActiveTopicMessage> getInActiveTopicMessageObservable() {
        return inActiveTopicMessagePublishSubject;
    }

    @Override
    public Observable<MqttTopicInfoMessage> getMqttTopicInfoMessageObservable() {
        return mqttTopicInfoMessagePublishSubject;
    }

    @Override
    public Observable<MqttTopicChangedMessage> getTopicChangedMessageObservable() {
        return topicChangedMessagePublishSubject;
    }

    @Override
    public Observable<MqttTypingActionMessage> getTypingActionMessageObservable() {
        return typingActionMessagePublishSubject;
    }

    @Override
    public void handleActionTypingMessage(MqttTypingActionMessage message) {
        typingActionMessagePublishSubject.onNext(message);
    }

    @Override
    public void handleActiveTopicMessageArrived(MqttActiveTopicMessage message) {
        activeTopicMessagePublishSubject.onNext(message);
    }

    @Override
    public void handleInactiveTopicMessageArrived(MqttInActiveTopicMessage message) {
        inActiveTopicMessagePublishSubject.onNext(message);
        // Messages from other users raise the unread count by one through an EventBus
        // UnreadCountEvent with type 1; the user's own messages only go to the subject.
        if (!TextUtils.equals(message.body.senderId, authData.getCurrentUser().id)) {
            UnreadCountEvent event = new UnreadCountEvent(1);
            event.type = 1;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void handleNewTopicMessageArrived(MqttTopicInfoMessage message) {
        mqttTopicInfoMessagePublishSubject.onNext(message);
    }

    @Override
    public void handleTopicChangedMessage(MqttTopicChangedMessage message) {
        topicChangedMessagePublishSubject.onNext(message);
    }

    public void logException(Exception e) {
        crashlytics.recordException(e);
    }

    @Override
    public Observable<AnalyticsBatchResult> sendAnalyticsEventBatch(String batchTopicType, String content) {
        // Without a connection the batch comes back at once marked as not sent, carrying the same
        // content.
        if (connection != null) {
            return connection.sendAnalyticsEventBatch(batchTopicType, content);
        }
        return Observable.just(new AnalyticsBatchResult(content, false));
    }

    @Override
    public void sendTypingEvent() {
        if (connection == null) {
            return;
        }
        // Typing events are only sent while the connection has a current topic.
        if (TextUtils.isEmpty(connection.getCurrentTopic())) {
            return;
        }
        connection.sendTypingEvent();
    }

    @Override
    public Observable<MqttActiveTopicMessage> subscribeForChatTopic(String chatTopicId) {
        // Stored before the null check, so a connection built later is created with this topic
        // even when this call fails with a NullPointerException.
        this.currentChatTopic = chatTopicId;
        if (connection == null) {
            return Observable.error(new NullPointerException());
        }
        // Subscribes only when the connection is on a different topic; the returned subject is not
        // filtered by chatTopicId here.
        if (!TextUtils.equals(connection.getCurrentTopic(), chatTopicId)) {
            connection.subscribeToTopic(chatTopicId);
        }
        return activeTopicMessagePublishSubject;
    }

    @Override
    public void unsubscribeFromChatTopic(String chatTopicId) {
        // Cleared even without a connection, so a connection built later is created without a
        // topic.
        this.currentChatTopic = null;
        if (connection != null) {
            connection.unsubscribeFromTopic(chatTopicId);
        }
    }
}
