package im.shs.tick.jpush.message;

import im.shs.tick.jpush.enums.Audience;
import im.shs.tick.jpush.enums.Platform;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 推送消息: what JPushParamConverter turns into the request body.
 */
@Data
public class PushMessage {

    private String title;

    private String message;

    private List<Platform> platform;

    private Map<Audience, String[]> audience;

    private Map<String, String> extras;

    /**
     * Seconds the server keeps the push for offline devices; JPush's default.
     */
    private long timeToLive = 86400;

    /**
     * true: production APNs; false: development APNs.
     */
    private boolean pushEnv = false;
}
