/*
 * Boots a minimal Spring Boot application whose auto-configuration supplies JpushApi, JPushClient
 * and JpushProperties with the key and secret above. It points the push URL at a JPushServerStub
 * on a free local port and checks the JSON bodies the stub accepted. All tests share the stub and
 * the context, and each test first clears the accepted list, so index 0 is always that test's own
 * first push. Tests that change properties or profiles restore them in finally blocks so that
 * later tests see the original setup.
 */
package im.shs.tick.jpush;

import com.alibaba.fastjson.JSONObject;

import im.shs.tick.jpush.api.JpushApi;
import im.shs.tick.jpush.common.JPushClient;
import im.shs.tick.jpush.common.JpushMessage;
import im.shs.tick.jpush.enums.Audience;
import im.shs.tick.jpush.enums.Platform;
import im.shs.tick.jpush.message.PushMessage;
import im.shs.tick.jpush.properties.JpushProperties;
import im.shs.tick.jpush.stub.JPushServerStub;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The library as an application joins it (the auto-configuration imports), posting to the
 * stand-in in stubs/, which accepts only Basic base64("key:secret").
 */
@SpringBootTest(classes = JpushApiTest.App.class,
        properties = {"tick.config.jpush.app-key=key", "tick.config.jpush.master-secret=secret"})
class JpushApiTest {

    // The configuration class is empty, so the beans come only from auto-configuration, as in an
    // application that just adds the library.
    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    // Static because the property source method runs before the context exists and needs the
    // stub's port.
    static JPushServerStub stub;

    @Autowired
    JpushApi api;

    @Autowired
    JPushClient client;

    @Autowired
    JpushProperties properties;

    @Autowired
    ConfigurableEnvironment environment;

    @DynamicPropertySource
    static void pushUrl(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the system pick a free port; the stub accepts only Basic authorization for
        // key:secret, matching the test properties.
        stub = new JPushServerStub(0, "key", "secret");
        // The supplier is read when the context resolves the property, after the stub is already
        // listening.
        registry.add("tick.config.jpush.push-url", () -> "http://localhost:" + stub.port() + "/v3/push");
    }

    @BeforeEach
    void clear() {
        // The stub outlives each test, so leftover bodies would shift the indexes used below.
        stub.accepted.clear();
    }

    static JpushMessage message() {
        JpushMessage message = new JpushMessage();
        message.setTitle("T");
        message.setAlert("A");
        message.setExtras(Map.of("k", "v"));
        return message;
    }

    static List<String> names(String prefix, int count) {
        return IntStream.range(0, count).mapToObj(i -> prefix + i).toList();
    }

    List<List<String>> audiences(String key) {
        // Gives one list per accepted push, oldest first, holding the audience array under key.
        return stub.accepted.stream().map(push -> push.getJSONObject("audience").getJSONArray(key).toJavaList(String.class)).toList();
    }

    @Test
    void wiredSendIsAuthorized() {
        api.sendAll(message());
        assertEquals(1, stub.accepted.size());
    }

    @Test
    void broadcasts() {
        api.sendAll(message());
        api.sendAllAndroid(message());
        api.sendAllIos(message());
        JSONObject all = stub.accepted.get(0);
        assertEquals("all", all.getString("platform"));
        assertEquals("all", all.getString("audience"));
        // A broadcast to all platforms carries a notification for both android and ios; the keys
        // are sorted here because their order is not fixed.
        assertEquals(List.of("android", "ios"), all.getJSONObject("notification").keySet().stream().sorted().toList());
        // The alert arrives as msg_content, and the title and extras are copied into the message
        // object.
        assertEquals(Map.of("msg_content", "A", "title", "T", "extras", Map.of("k", "v")), all.getJSONObject("message"));
        // No time to live is set, so the PushMessage default of 86400 seconds is sent.
        assertEquals(86400, all.getJSONObject("options").getIntValue("time_to_live"));
        // Platform-specific sends give a one-element platform array, compared as JSON text, and a
        // notification for that platform only.
        assertEquals("[\"android\"]", stub.accepted.get(1).getString("platform"));
        assertEquals(List.of("android"), List.copyOf(stub.accepted.get(1).getJSONObject("notification").keySet()));
        assertEquals("[\"ios\"]", stub.accepted.get(2).getString("platform"));
        assertEquals(List.of("ios"), List.copyOf(stub.accepted.get(2).getJSONObject("notification").keySet()));
    }

    @Test
    void registrationIdsGoInBatchesOfThousand() {
        List<String> ids = names("id", 2500);
        api.sendRegistrationIds(ids, message());
        List<List<String>> batches = audiences("registration_id");
        // The 2500 ids are split into 1000, 1000 and 500, and the next line checks that the
        // batches keep the input order.
        assertEquals(List.of(1000, 1000, 500), batches.stream().map(List::size).toList());
        assertEquals(ids, batches.stream().flatMap(List::stream).toList());
        api.sendRegistrationId("one", message());
        // Index 3 because the three batches of the list came first.
        assertEquals(List.of("one"), audiences("registration_id").get(3));
    }

    @Test
    void aliasesGoInBatchesOfThousand() {
        api.sendAliases(names("alias", 1500), message());
        api.sendAlias("one", message());
        // The 1500 aliases give pushes of 1000 and 500, and the single alias adds a third push of
        // one.
        assertEquals(List.of(1000, 500, 1), audiences("alias").stream().map(List::size).toList());
        assertEquals(List.of("one"), audiences("alias").get(2));
    }

    @Test
    void tagsGoInBatchesOfTwenty() {
        api.sendTags(names("tag", 45), message());
        api.sendTag("one", message());
        // The 45 tags give 20, 20 and 5, and the single tag adds a fourth push.
        assertEquals(List.of(20, 20, 5, 1), audiences("tag").stream().map(List::size).toList());
        assertEquals(List.of("one"), audiences("tag").get(3));
    }

    static PushMessage pushMessage() {
        PushMessage pushMessage = new PushMessage();
        pushMessage.setTitle("T");
        pushMessage.setMessage("A");
        pushMessage.setPlatform(List.of(Platform.ANDROID, Platform.IOS));
        pushMessage.setAudience(Map.of(Audience.TAG, new String[]{"t"}, Audience.ALIAS, new String[]{"a"}));
        pushMessage.setTimeToLive(600);
        pushMessage.setPushEnv(true);
        return pushMessage;
    }

    @Test
    void pushesHandBuiltMessage() {
        assertTrue(client.push(pushMessage()));
        JSONObject push = stub.accepted.get(0);
        assertEquals(Map.of("alias", List.of("a"), "tag", List.of("t")), push.getJSONObject("audience"));
        // options holds exactly these two keys, carrying the time to live of 600 and the true
        // pushEnv set above.
        assertEquals(Map.of("apns_production", true, "time_to_live", 600), push.getJSONObject("options"));
    }

    @Test
    void prodProfileForcesProductionApns() {
        // The active profile is read at send time through the live environment; it is reset in
        // finally so the second send and later tests run without prod.
        environment.setActiveProfiles("prod");
        try {
            api.sendAllIos(message());
        } finally {
            environment.setActiveProfiles();
        }
        api.sendAllIos(message());
        // The message never sets pushEnv, so only the prod profile made the first push use
        // production APNs.
        assertTrue(stub.accepted.get(0).getJSONObject("options").getBooleanValue("apns_production"));
        assertFalse(stub.accepted.get(1).getJSONObject("options").getBooleanValue("apns_production"));
    }

    @Test
    void wrongSecretFailsWithoutThrowing() {
        // The secret is read on each push, so the stub answers 401: push returns false, and
        // sendTags, which sends three batches, does not throw.
        properties.setMasterSecret("wrong");
        try {
            assertFalse(client.push(pushMessage()));
            assertDoesNotThrow(() -> api.sendTags(names("tag", 45), message()));
        } finally {
            properties.setMasterSecret("secret");
        }
        assertTrue(stub.accepted.isEmpty());
    }

    @Test
    void unreachableServerThrowsNothing() throws IOException {
        String pushUrl = properties.getPushUrl();
        // Binding and then closing a ServerSocket yields a local port that nothing listens on once
        // the block ends, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            properties.setPushUrl("http://localhost:" + socket.getLocalPort() + "/v3/push");
        }
        try {
            assertDoesNotThrow(() -> api.sendAll(message()));
            // The 1500 ids mean two batches, and neither failed connection may escape as an
            // exception.
            assertDoesNotThrow(() -> api.sendRegistrationIds(names("id", 1500), message()));
        } finally {
            properties.setPushUrl(pushUrl);
        }
    }
}
