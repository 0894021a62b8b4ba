/*
 * Sends push messages to the configured push URL over HTTP. AbstractJPush.push drives the flow:
 * the converter turns the PushMessage into a JSON string, getAuthorization builds a Basic header
 * from the app key and master secret, and post sends both and maps the response to PushResult. The
 * properties field is injected after construction, so getAuthorization and post must only run once
 * Spring has wired the bean.
 */
package im.shs.tick.jpush.common;

import im.shs.tick.core.utils.Base64Util;
import im.shs.tick.http.HttpRequest;
import im.shs.tick.jpush.convert.impl.JPushParamConverter;
import im.shs.tick.jpush.message.PushMessage;
import im.shs.tick.jpush.properties.JpushProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class JPushClient extends AbstractJPush {

    private static final Logger log = LoggerFactory.getLogger(JPushClient.class);

    @Autowired
    private JpushProperties properties;

    public JPushClient() {
        // The converter holds no configuration, so it can be set here, before the properties are
        // injected.
        this.converter = new JPushParamConverter();
    }

    @Override
    public String getAuthorization() {
        String appKey = properties.getAppKey();
        String masterSecret = properties.getMasterSecret();
        // Joins key and secret with a colon before encoding, for example "key:secret" becomes
        // "a2V5OnNlY3JldA==", giving "Basic a2V5OnNlY3JldA==".
        String authBase64 = encodeBase64(appKey + ":" + masterSecret);
        return "Basic " + authBase64;
    }

    @Override
    public String convertPushMessage(PushMessage pushMessage) {
        return converter.convert(pushMessage);
    }

    @Override
    public PushResult post(String authorization, String message) {
        try {
            // Any exception from building, sending or parsing the request is logged and turned
            // into null, which push treats as a failed send.
            return HttpRequest.post(properties.getPushUrl())
                    .addHeader("Authorization", authorization.trim())
                    .bodyString(message)
                    .execute()
                    .asValue(PushResult.class);
        } catch (Exception e) {
            log.error(e.getMessage());
            return null;
        }
    }


    private static String encodeBase64(String str) {
        // getBytes() with no argument uses the platform default charset.
        return Base64Util.encodeToString(str.getBytes());
    }

}
