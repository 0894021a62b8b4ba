/*
 * Builds PushMessage objects for each kind of target. Every method pairs a platform list with an
 * audience map keyed by the audience type and passes both to getPushMessage, which copies the
 * content fields from the JpushMessage. The converter later reads these two structures to choose
 * the platform and audience JSON. All methods except the Android-only and iOS-only ones target
 * Platform.ALL.
 */
package im.shs.tick.jpush.common;

import im.shs.tick.jpush.enums.Audience;
import im.shs.tick.jpush.enums.Platform;
import im.shs.tick.jpush.message.PushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JpushBuilder {

    public static PushMessage buildPushObjectAllMessage(JpushMessage jpushMessage) {
        List<Platform> platform = new ArrayList<>();
        // Platform.ALL makes the converter write "all" as the platform and add both Android and
        // iOS notification blocks.
        platform.add(Platform.ALL);

        Map<Audience, String[]> audience = new HashMap<>();
        // The empty array is never read: when the ALL key is present the converter writes the
        // plain string "all" and ignores the values.
        audience.put(Audience.ALL, new String[]{});

        return getPushMessage(jpushMessage, platform, audience);
    }

    public static PushMessage buildPushObjectAllAndroidMessage(JpushMessage jpushMessage) {
        List<Platform> platform = new ArrayList<>();
        // A list holding only ANDROID makes the converter emit ["android"] and only the Android
        // notification block.
        platform.add(Platform.ANDROID);

        Map<Audience, String[]> audience = new HashMap<>();
        audience.put(Audience.ALL, new String[]{});

        return getPushMessage(jpushMessage, platform, audience);
    }

    public static PushMessage buildPushObjectAllIosMessage(JpushMessage jpushMessage) {
        List<Platform> platform = new ArrayList<>();
        platform.add(Platform.IOS);

        Map<Audience, String[]> audience = new HashMap<>();
        audience.put(Audience.ALL, new String[]{});

        return getPushMessage(jpushMessage, platform, audience);
    }

    public static PushMessage buildPushObjectRegistrationIdsMessage(List<String> registrationIds, JpushMessage jpushMessage) {
        List<Platform> platform = new ArrayList<>();
        platform.add(Platform.ALL);

        Map<Audience, String[]> audience = new HashMap<>();
        // Copies the batch into an array; the array length matches the list, so a batch of 1000
        // ids gives a 1000-element array.
        audience.put(Audience.REGISTRATION_ID, registrationIds.toArray(new String[registrationIds.size()]));

        return getPushMessage(jpushMessage, platform, audience);
    }

    public static PushMessage buildPushObjectRegistrationIdMessage(String registrationId, JpushMessage jpushMessage) {
        List<Platform> platform = new ArrayList<>();
        platform.add(Platform.ALL);

        Map<Audience, String[]> audience = new HashMap<>();
        // A single id is wrapped in a one-element array, so the JSON shape matches the list
        // variant. A null id becomes an array holding one null.
        audience.put(Audience.REGISTRATION_ID, new String[]{registrationId});

        return getPushMessage(jpushMessage, platform, audience);
    }

    public static PushMessage buildPushObjectAliasesMessage(List<String> aliases, JpushMessage jpushMessage) {
        List<Platform> platform = new ArrayList<>();
        platform.add(Platform.ALL);

        Map<Audience, String[]> audience = new HashMap<>();
        // Aliases are stored under ALIAS, which the converter writes as the "alias" key.
        audience.put(Audience.ALIAS, aliases.toArray(new String[aliases.size()]));

        return getPushMessage(jpushMessage, platform, audience);
    }

    public static PushMessage buildPushObjectAliasMessage(String alias, JpushMessage jpushMessage) {
        List<Platform> platform = new ArrayList<>();
        platform.add(Platform.ALL);

        Map<Audience, String[]> audience = new HashMap<>();
        audience.put(Audience.ALIAS, new String[]{alias});

        return getPushMessage(jpushMessage, platform, audience);
    }

    public static PushMessage buildPushObjectTagsMessage(List<String> tags, JpushMessage jpushMessage) {
        List<Platform> platform = new ArrayList<>();
        platform.add(Platform.ALL);

        Map<Audience, String[]> audience = new HashMap<>();
        // Tags are stored under TAG and become the "tag" key in the audience JSON.
        audience.put(Audience.TAG, tags.toArray(new String[tags.size()]));

        return getPushMessage(jpushMessage, platform, audience);
    }


    public static PushMessage buildPushObjectTagMessage(String tag, JpushMessage jpushMessage) {
        List<Platform> platform = new ArrayList<>();
        platform.add(Platform.ALL);

        Map<Audience, String[]> audience = new HashMap<>();
        audience.put(Audience.TAG, new String[]{tag});

        return getPushMessage(jpushMessage, platform, audience);
    }

    /**
     * Copies only the title, alert and extras from the JpushMessage. The alert is stored as the
     * message text, which the converter reuses as the Android alert, the iOS body and the
     * msg_content. Any other PushMessage fields keep whatever values a new PushMessage has.
     */
    private static PushMessage getPushMessage(JpushMessage jpushMessage, List<Platform> platform, Map<Audience, String[]> audience) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.setTitle(jpushMessage.getTitle());
        pushMessage.setMessage(jpushMessage.getAlert());
        pushMessage.setPlatform(platform);
        pushMessage.setAudience(audience);
        pushMessage.setExtras(jpushMessage.getExtras());
        return pushMessage;
    }


}
