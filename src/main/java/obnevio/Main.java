/*
 * Starts a DefaultMqttClient thread for the topic given as the first argument.
 */
package obnevio;

public class Main {

    public static void main(String[] args) {
        new DefaultMqttClient(args[0]).start();
    }

}
