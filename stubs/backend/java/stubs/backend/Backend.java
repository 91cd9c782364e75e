// Stand-in backend: starts the REST server and the MQTT broker on loopback; the entry point for tests and manual runs.
package stubs.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage in a test: {@code Backend b = new Backend(0, 0).start(); b.store().createUser(...); b.baseUrl(); ... b.stop();}
 * Ports come from the constructor or the system properties stubs.backend.restPort / stubs.backend.mqttPort
 * (defaults 18080 / 18830; 0 picks a free port). Both servers bind to the loopback address only; the
 * host name written into answers (base URL, mqtt_server) is stubs.backend.host, "localhost" by default.
 */
public final class Backend implements AutoCloseable {

    public static final int DEFAULT_REST_PORT = 18080, DEFAULT_MQTT_PORT = 18830;

    private final String host;
    private final int wantedRestPort, wantedMqttPort;
    private final Tokens tokens = new Tokens();
    private final Store store = new Store(tokens);
    private final Broker broker;
    private HttpServer http;
    private ExecutorService pool;

    /** Ports and host from the system properties, or the defaults. */
    public Backend() {
        this(Integer.getInteger("stubs.backend.restPort", DEFAULT_REST_PORT),
             Integer.getInteger("stubs.backend.mqttPort", DEFAULT_MQTT_PORT));
    }

    public Backend(int restPort, int mqttPort) {
        this(System.getProperty("stubs.backend.host", "localhost"), restPort, mqttPort);
    }

    public Backend(String host, int restPort, int mqttPort) {
        this.host = host;
        this.wantedRestPort = restPort;
        this.wantedMqttPort = mqttPort;
        this.broker = new Broker(store, host);
    }

    public synchronized Backend start() throws IOException {
        broker.start(wantedMqttPort);
        store.events = broker;
        AuthApi auth = new AuthApi(store);
        Router router = new Router(store);
        auth.register(router);
        new DeviceApi(store, auth).register(router);
        new ProfileApi(store, auth).register(router);
        new MessengerApi(store, auth, broker).register(router);
        new SharedApi(store, auth).register(router);
        new RadarApi(store, auth).register(router);
        new FeedApi(store, auth).register(router);
        new PostsApi(store, auth).register(router);
        new LinksApi(store).register(broker);
        new AccountApi(store, auth).register(router);
        new SearchApi(store, auth).register(router);
        new SettingsApi(store, auth).register(router);
        new GalleryApi(store, auth).register(router);
        new NotificationsApi(store, auth).register(router);
        new CommentsApi(store, auth).register(router);
        http = bind(wantedRestPort);
        http.createContext("/", router);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubs-backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        store.baseUrl = baseUrl();
        return this;
    }

    /**
     * Binds the REST port. The app's address names one port, so test runs side by side on one machine
     * take turns: while another run holds the port, this waits for it (up to ten minutes).
     */
    private static HttpServer bind(int port) throws IOException {
        long end = System.currentTimeMillis() + 600_000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (port == 0 || System.currentTimeMillis() > end) throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        pool = null;
        broker.stop();
    }

    @Override
    public void close() {
        stop();
    }

    /** The Retrofit base URL, e.g. http://localhost:18080/ */
    public String baseUrl() {
        return "http://" + host + ":" + restPort() + "/";
    }

    /** The broker URI handed out as mqtt_server, e.g. tcp://localhost:18830 */
    public String mqttUrl() {
        return broker.url();
    }

    public int restPort() {
        return http.getAddress().getPort();
    }

    public int mqttPort() {
        return broker.port();
    }

    /** The in-memory state, for seeding and checking. */
    /** Whether a client listens on the MQTT topic (a chat's topic_id once its screen has subscribed). */
    public boolean isSubscribed(String topic) {
        return broker.isSubscribed(topic);
    }

    public Store store() {
        return store;
    }

    /** Token lifetimes (accessTtlSeconds, mqttTtlSeconds) and claim reading. */
    public Tokens tokens() {
        return tokens;
    }

    /** The MQTT topic a user's own messages go to (mqtt_topic); a chat's topic is its topic_id. */
    public static String userTopic(String userId) {
        return Broker.userTopic(userId);
    }

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend().start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("stubs.backend REST " + backend.baseUrl() + "  MQTT " + backend.mqttUrl());
        Thread.currentThread().join();
    }
}
