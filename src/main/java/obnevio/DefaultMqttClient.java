/*
 * Runs an MQTT subscriber on its own thread. The constructor builds a Paho client for the broker
 * named by the mqtt.broker system property, or a public default, with in-memory persistence and
 * MQTT 3.1 options. run() then installs a callback, connects and subscribes to the single topic,
 * so every arriving message is passed to handle().
 */
package obnevio;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class DefaultMqttClient extends Thread {

    private MqttClient client;
    private String topic;
    private MqttConnectOptions options;

    public DefaultMqttClient(String topic) {
        this.topic = topic;
        try {
            // Each instance gets its own generated client id.
            client = new MqttClient(System.getProperty("mqtt.broker", "tcp://broker.mqttdashboard.com:1883"), MqttClient.generateClientId(), new MemoryPersistence());
            options = new MqttConnectOptions();
            options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * channel receives the topic the message arrived on; only the message is printed.
     */
    public void handle(String channel, MqttMessage mqttMessage) {
        System.out.println("redis.DefaultRedisClient.handle : " + mqttMessage);
    }

    public void run() {

        System.out.println("Starting subscriber for channel " + topic);

        try {

            // The callback is set before connecting and subscribing, so messages delivered right
            // after the subscription are handled.
            client.setCallback(new MqttCallback() {
                public void connectionLost(Throwable throwable) {

                }

                public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
                    handle(topic, mqttMessage);
                }

                public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

                }
            });

            client.connect(options);

            // QoS 1 is at-least-once delivery, so handle() may see the same message more than
            // once.
            client.subscribe(topic, 1);

        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

}
