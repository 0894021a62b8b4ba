package im.shs.tick.jpush.common;

import im.shs.tick.core.utils.JsonUtil;
import im.shs.tick.jpush.convert.IJPushMessageConverter;
import im.shs.tick.jpush.message.PushMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Template for one push: convert the message, build the authorization, post, then judge the
 * result.
 */
public abstract class AbstractJPush implements IJPush {

    private static final Logger log = LoggerFactory.getLogger(AbstractJPush.class);
    IJPushMessageConverter converter;

    @Override
    public boolean push(PushMessage pushMessage) {
        // The body is built before the authorization, so an error in conversion stops the push
        // before any credentials are read.
        String message = convertPushMessage(pushMessage);
        String authorization = getAuthorization();
        PushResult result = post(authorization, message);
        log.info("jpush send result:{}", JsonUtil.toJson(result));
        // Success means only that a result came back with no error; nothing else in it is checked.
        if (null != result && null == result.getError()) {
            log.info("jpush send success:{}", result);
            return true;
        } else {
            log.error("jpush send failure:{}", result);
            return false;
        }
    }

    /**
     * 获取 authorization
     *
     * @return
     */
    public abstract String getAuthorization();

    /**
     * 转换推送消息
     *
     * @param pushMessage
     * @return
     */
    public abstract String convertPushMessage(PushMessage pushMessage);

    /**
     * POST请求
     *
     * @param message
     * @return
     */
    public abstract PushResult post(String authorization, String message);

}
