package im.shs.tick.jpush.common;

import lombok.Data;

import java.util.Map;

/**
 * 推送内容: the caller's message handed to JpushApi.
 */
@Data
public class JpushMessage {

    private String title;

    private String alert;

    private Map<String, String> extras;
}
