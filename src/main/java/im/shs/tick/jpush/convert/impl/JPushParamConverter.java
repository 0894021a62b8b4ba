/*
 * Turns a PushMessage into the JSON request body. convert fills one JSONObject through five
 * builders: platform, audience, a notification block per platform, a custom message block and
 * options. The platform list and audience map come from JpushBuilder, and the extras are copied
 * into both the notification and the message blocks. The resulting string is logged in full and
 * returned to JPushClient.
 */
package im.shs.tick.jpush.convert.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.shs.tick.core.utils.SpringUtil;
import im.shs.tick.jpush.convert.IJPushMessageConverter;
import im.shs.tick.jpush.enums.Audience;
import im.shs.tick.jpush.enums.Platform;
import im.shs.tick.jpush.message.PushMessage;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JPushParamConverter implements IJPushMessageConverter {

    private static final Logger log = LoggerFactory.getLogger(JPushParamConverter.class);

    @Override
    public String convert(PushMessage pushMessage) {
        JSONObject param = new JSONObject();

        buildPlatform(param, pushMessage);

        buildAudience(param, pushMessage);

        buildNotification(param, pushMessage);

        buildMessage(param, pushMessage);

        buildOptions(param, pushMessage);

        log.info("jpush send json:{}", param.toString());
        return param.toString();
    }


    private static void buildPlatform(JSONObject param, PushMessage pushMessage) {
        List<Platform> platforms = pushMessage.getPlatform();
        // ALL wins over any other entries and is written as a plain string; otherwise each
        // platform is lowercased into an array, for example [ANDROID, IOS] becomes
        // ["android","ios"].
        if (platforms.contains(Platform.ALL)) {
            param.put("platform", Platform.ALL.name().toLowerCase());
        } else {
            JSONArray _platforms = new JSONArray();
            for (Platform plat : platforms) {
                _platforms.add(plat.name().toLowerCase());
            }
            param.put("platform", _platforms);
        }
    }

    private static void buildAudience(JSONObject param, PushMessage pushMessage) {
        Map<Audience, String[]> audienceMap = pushMessage.getAudience();
        // An ALL key makes the audience the string "all", whatever other keys are present.
        if (audienceMap.containsKey(Audience.ALL)) {
            param.put("audience", Audience.ALL.name().toLowerCase());
        } else {
            JSONObject audience = new JSONObject();
            for (Map.Entry<Audience, String[]> entry : audienceMap.entrySet()) {
                Audience _audience = entry.getKey();
                String[] _values = entry.getValue();
                // Enum names are lowercased to form the JSON keys, for example REGISTRATION_ID
                // becomes "registration_id". Several keys in the map all go into one audience
                // object.
                audience.put(_audience.name().toLowerCase(), _values);
            }
            param.put("audience", audience);
        }
    }


    private static void buildNotification(JSONObject param, PushMessage pushMessage) {
        List<Platform> platforms = pushMessage.getPlatform();
        JSONObject notification = new JSONObject();
        // ALL adds both the android and ios blocks, in the same way as a list naming both
        // platforms.
        if (platforms.contains(Platform.ALL)) {
            buildAndroidInfo(notification, pushMessage);
            buildIosInfo(notification, pushMessage);
        } else {
            for (Platform platform : platforms) {
                switch (platform) {
                    case ANDROID:
                        buildAndroidInfo(notification, pushMessage);
                        break;
                    case IOS:
                        buildIosInfo(notification, pushMessage);
                        break;
                    // Any other platform adds no block; if no Android or iOS entry exists, an
                    // empty notification object is still sent.
                    default:
                        break;
                }
            }
        }
        param.put("notification", notification);
    }

    /**
     * The message block is always added, with the same text and title as the notification, so the
     * payload carries both a notification and a custom message.
     */
    private static void buildMessage(JSONObject param, PushMessage pushMessage) {
        Map<String, String> _extras = pushMessage.getExtras();
        JSONObject message = new JSONObject();
        message.put("msg_content", pushMessage.getMessage());
        message.put("title", pushMessage.getTitle());
        JSONObject extras = new JSONObject();
        // Null or empty extras still produce an empty "extras" object, never a missing key.
        if (_extras != null && _extras.size() > 0) {
            for (Map.Entry<String, String> m : _extras.entrySet()) {
                extras.put(m.getKey(), m.getValue());
            }
        }
        message.put("extras", extras);
        param.put("message", message);
    }

    private static void buildOptions(JSONObject param, PushMessage pushMessage) {
        JSONObject options = new JSONObject();
        // time_to_live is written as it comes from the PushMessage.
        options.put("time_to_live", pushMessage.getTimeToLive());
        options.put("apns_production", pushMessage.isPushEnv());

        // In the prod profile apns_production is forced to true and overwrites the pushEnv value
        // written above; in other profiles pushEnv is kept.
        if(SpringUtil.getActiveProfile().isProd()){
           options.put("apns_production", true);
        }

        param.put("options", options);
    }


    private static void buildAndroidInfo(JSONObject notification, PushMessage pushMessage) {
        Map<String, String> extras = pushMessage.getExtras();
        JSONObject android = new JSONObject();
        android.put("alert", pushMessage.getMessage());
        android.put("title", pushMessage.getTitle());
        // builder_id is always 1, whatever the message is.
        android.put("builder_id", 1);
        JSONObject android_extras = new JSONObject();
        // Copies the extras entry by entry; null or empty extras leave an empty object.
        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> m : extras.entrySet()) {
                android_extras.put(m.getKey(), m.getValue());
            }
        }
        android.put("extras", android_extras);
        notification.put("android", android);
    }

    private static void buildIosInfo(JSONObject notification, PushMessage pushMessage) {
        Map<String, String> extras = pushMessage.getExtras();
        JSONObject ios = new JSONObject();
        // For iOS the alert is an object with title and body rather than a plain string as on
        // Android.
        JSONObject alert = new JSONObject();
        alert.put("title", pushMessage.getTitle());
        alert.put("body", pushMessage.getMessage());
        ios.put("alert", alert);
        ios.put("sound", "default");
        // The badge is sent as the string "+1", not as a number.
        ios.put("badge", "+1");
        // content-available is set to true on every iOS notification.
        ios.put("content-available", true);
        JSONObject ios_extras = new JSONObject();
        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> m : extras.entrySet()) {
                ios_extras.put(m.getKey(), m.getValue());
            }
        }
        ios.put("extras", ios_extras);
        notification.put("ios", ios);
    }
}
