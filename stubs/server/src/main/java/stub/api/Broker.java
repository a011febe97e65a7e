/*
 * Starts Moquette on the given port, with messages capped at 65536 bytes, and returns the running
 * server.
 */
package stub.api;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.util.Properties;

/**
 * The MQTT broker the app connects to: Moquette, on 127.0.0.1, anonymous, in memory.
 */
public final class Broker {
    private Broker() {}

    public static Server start(int port) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("netty.mqtt.message_size", "65536");
        Server server = new Server();
        server.startServer(new MemoryConfig(properties));
        return server;
    }
}
