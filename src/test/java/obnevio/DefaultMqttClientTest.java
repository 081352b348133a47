/*
 * Tests DefaultMqttClient as a thread: with a broker on localhost:1883 it prints only messages on
 * its exact topic, and with an unreachable broker it reports the connect error and its thread
 * ends. Each test sets the mqtt.broker system property before building the client and captures
 * console output first.
 */
package obnevio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;

public class DefaultMqttClientTest {

    /**
     * Standard output and error share one autoflushing buffer, so the assertions see both streams
     * together.
     */
    private ByteArrayOutputStream capture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(out, true));
        return out;
    }

    @Test
    public void handlePrintsMessagesOfItsTopicOnly() throws Exception {
        System.setProperty("mqtt.broker", "tcp://localhost:1883");
        // A random suffix keeps this run's topic apart from any other traffic on the broker.
        String topic = "test/" + MqttClient.generateClientId();
        ByteArrayOutputStream out = capture();
        DefaultMqttClient subscriber = new DefaultMqttClient(topic);
        subscriber.start();
        // Publishing begins only after the subscriber thread's run has returned.
        subscriber.join();
        MqttClient publisher = new MqttClient("tcp://localhost:1883", MqttClient.generateClientId(), null);
        publisher.connect();
        // A message on a subtopic, which the last assertion expects never to be printed.
        publisher.publish(topic + "/other", "third".getBytes(), 1, false);
        publisher.publish(topic, "first".getBytes(), 1, false);
        publisher.publish(topic, "second".getBytes(), 1, false);
        // Polls at most 50 times 100 ms, 5 seconds, for the last message to arrive.
        for (int i = 0; i < 50 && !out.toString().contains(": second"); i++) {
            Thread.sleep(100);
        }
        publisher.disconnect();
        assertTrue(out.toString(), out.toString().contains("handle : first\n"));
        assertTrue(out.toString(), out.toString().contains("handle : second\n"));
        assertFalse(out.toString(), out.toString().contains("third"));
    }

    @Test
    public void runReportsConnectErrorAndEnds() throws Exception {
        // Port 1 is expected to have no listener, so the connection attempt fails.
        System.setProperty("mqtt.broker", "tcp://localhost:1");
        ByteArrayOutputStream err = capture();
        DefaultMqttClient subscriber = new DefaultMqttClient("test/down");
        subscriber.start();
        // Waits up to 10 seconds, then checks that the thread ended instead of retrying.
        subscriber.join(10000);
        assertFalse(subscriber.isAlive());
        assertTrue(err.toString(), err.toString().contains("Unable to connect to server"));
    }
}
