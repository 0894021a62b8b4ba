/*
 * Starts a Spring Boot context so the library's auto-configuration provides a JpushApi, turns the
 * positional arguments into a JpushMessage and a target list, and sends one push chosen by method
 * name. The context closes when main returns. Arguments starting with "--" are left to Spring as
 * properties.
 */
package im.shs.tick.example;

import im.shs.tick.jpush.api.JpushApi;
import im.shs.tick.jpush.common.JpushMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Example application: sends one push through the JpushApi bean that the library registers.
 * Arguments: METHOD [TARGET,TARGET,...] TITLE ALERT [KEY=VALUE,...], and the tick.config.jpush.*
 * properties as --name=value; sendAll, sendAllAndroid and sendAllIos take no targets.
 */
@SpringBootApplication
public class JpushExample {

    public static void main(String[] args) {
        try (ConfigurableApplicationContext context = SpringApplication.run(JpushExample.class, args)) {
            // Drops the --name=value arguments so the indexes below count only METHOD, targets and
            // text.
            List<String> values = Arrays.stream(args).filter(arg -> !arg.startsWith("--")).toList();
            String method = values.get(0);
            // Broadcast methods have no target argument, so the title sits one place earlier: for
            // "sendAlias bob T A k=v" next is 2 and the title is values[2], for "sendAll T A" next
            // is 1.
            int next = method.startsWith("sendAll") ? 1 : 2;
            // For broadcast methods values.get(1) is the title; it is split anyway and send never
            // reads it.
            List<String> targets = Arrays.asList(values.get(1).split(","));
            JpushMessage message = new JpushMessage();
            message.setTitle(values.get(next));
            message.setAlert(values.get(next + 1));
            Map<String, String> extras = new HashMap<>();
            if (values.size() > next + 2) {
                for (String pair : values.get(next + 2).split(",")) {
                    // Splits each pair at its first '=', so "a=b=c" gives key a and value "b=c"; a
                    // pair without '=' makes substring throw.
                    extras.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            message.setExtras(extras);
            send(context.getBean(JpushApi.class), method, targets, message);
        }
    }

    private static void send(JpushApi jpushApi, String method, List<String> targets, JpushMessage message) {
        switch (method) {
            case "sendAll" -> jpushApi.sendAll(message);
            case "sendAllAndroid" -> jpushApi.sendAllAndroid(message);
            case "sendAllIos" -> jpushApi.sendAllIos(message);
            // The single-target methods use only the first comma-separated target.
            case "sendRegistrationId" -> jpushApi.sendRegistrationId(targets.get(0), message);
            case "sendRegistrationIds" -> jpushApi.sendRegistrationIds(targets, message);
            case "sendAlias" -> jpushApi.sendAlias(targets.get(0), message);
            case "sendAliases" -> jpushApi.sendAliases(targets, message);
            case "sendTag" -> jpushApi.sendTag(targets.get(0), message);
            case "sendTags" -> jpushApi.sendTags(targets, message);
            default -> throw new IllegalArgumentException("unknown method " + method);
        }
    }
}
