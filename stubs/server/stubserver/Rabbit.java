/*
 * Stand-in for the school exam server's RabbitMQ side, for local runs and tests only; it is not the
 * real service. It talks to a real local broker.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.nio.charset.StandardCharsets;

import static stubserver.Store.arr;
import static stubserver.Store.s;

/**
 * Declares the exchange the app publishes hand-ins to and stores what arrives on its queue.
 */
final class Rabbit {
    static final String EXCHANGE = "finish_submit_exam_exchange";
    static final String QUEUE = "finish_submit_exam_to_update";
    static final String ROUTING_KEY = "Android_RabbitMq";

    private Connection connection;

    /**
     * Connects, retrying for a few seconds; without a broker it logs that and leaves the rest running.
     */
    void start(SchoolApi school) {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(school.rabbitHost);
        factory.setPort(school.rabbitPort);
        factory.setUsername(school.rabbitUser);
        factory.setPassword(school.rabbitPassword);
        factory.setConnectionTimeout(2000);
        int tries = Integer.getInteger("stub.rabbit.tries", 5);
        for (int i = 1; i <= tries && connection == null; i++) {
            try {
                connection = factory.newConnection("stub-school-server");
            } catch (Exception e) {
                if (i == tries) {
                    System.out.println("[stub-server] no RabbitMQ broker at " + school.rabbitHost + ":" + school.rabbitPort
                            + " (" + e + "); going on without it");
                    return;
                }
                sleep();
            }
        }
        try {
            Channel channel = connection.createChannel();
            // The app declares and binds the queue itself with these same arguments, so they must match.
            channel.exchangeDeclare(EXCHANGE, "direct", true);
            channel.queueDeclare(QUEUE, true, false, false, null);
            channel.queueBind(QUEUE, EXCHANGE, ROUTING_KEY);
            channel.basicConsume(QUEUE, true, (tag, delivery) -> {
                JsonObject msg = parse(delivery.getBody());
                JsonObject result = msg.getAsJsonObject("examResult");
                String id = s(result, "examResultId");
                System.out.println("[stub-server] hand-in from RabbitMQ for sitting " + id);
                school.submit(id, s(result, "submitStatus"), arr(msg, "examLineTypeList"), "mq", msg);
            }, tag -> { });
            System.out.println("[stub-server] RabbitMQ connected at " + school.rabbitHost + ":" + school.rabbitPort
                    + ", consuming " + QUEUE);
        } catch (Exception e) {
            System.out.println("[stub-server] RabbitMQ setup failed: " + e + "; going on without it");
            stop();
        }
    }

    private static JsonObject parse(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void stop() {
        try {
            if (connection != null && connection.isOpen()) {
                connection.close();
            }
        } catch (Exception ignored) {
            // already closed
        }
        connection = null;
    }
}
