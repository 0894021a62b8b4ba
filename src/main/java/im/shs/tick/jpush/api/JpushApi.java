/*
 * Public entry point for sending push notifications. Each send method picks an audience builder
 * from JpushBuilder, turns the JpushMessage into a PushMessage and hands it to doSend, which
 * delegates to the shared JPushClient. List-based methods split their targets into fixed-size
 * batches and send one request per batch. Send results are not returned to callers; failures only
 * show up in the logs.
 */
package im.shs.tick.jpush.api;

import com.google.common.collect.Lists;

import im.shs.tick.jpush.common.JPushClient;
import im.shs.tick.jpush.common.JpushBuilder;
import im.shs.tick.jpush.common.JpushMessage;
import im.shs.tick.jpush.message.PushMessage;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JpushApi {

    private static final Logger log = LoggerFactory.getLogger(JpushApi.class);

    private JPushClient jpushClient;

    public JpushApi(JPushClient jpushClient) {
        this.jpushClient = jpushClient;
    }

    /**
     * 发送给所有人
     *
     * @param jpushMessage
     */
    public void sendAll(JpushMessage jpushMessage) {
        doSend(JpushBuilder.buildPushObjectAllMessage(jpushMessage));
    }

    /**
     * 发送给所有Android设备
     *
     * @param jpushMessage
     */
    public void sendAllAndroid(JpushMessage jpushMessage) {
        doSend(JpushBuilder.buildPushObjectAllAndroidMessage(jpushMessage));
    }

    /**
     * 发送给所有ios设备
     *
     * @param jpushMessage
     */
    public void sendAllIos(JpushMessage jpushMessage) {
        doSend(JpushBuilder.buildPushObjectAllIosMessage(jpushMessage));
    }

    /**
     * 发送给指定 registrationIds
     *
     * @param registrationIds 注册id集合 每批最多1000个
     * @param jpushMessage
     */
    public void sendRegistrationIds(List<String> registrationIds, JpushMessage jpushMessage) {
        // Copies the input into an ArrayList, then cuts it into views of at most 1000, for example
        // 2500 ids become batches of 1000, 1000 and 500. An empty list gives no batches and sends
        // nothing, and a null list throws before any request.
        List<List<String>> newRegistrationIds = Lists.partition(Lists.newArrayList(registrationIds), 1000);
        // Each batch is a separate request, so a failed batch does not stop the later ones.
        for (List<String> _registrationIds : newRegistrationIds) {
            doSend(JpushBuilder.buildPushObjectRegistrationIdsMessage(_registrationIds, jpushMessage));
        }
    }

    /**
     * 发送给指定 registrationId
     *
     * @param registrationId
     * @param jpushMessage
     */
    public void sendRegistrationId(String registrationId, JpushMessage jpushMessage) {
        doSend(JpushBuilder.buildPushObjectRegistrationIdMessage(registrationId, jpushMessage));
    }


    /**
     * 发送给指定 alias
     *
     * @param aliases 每批最多1000个
     * @param jpushMessage
     */
    public void sendAliases(List<String> aliases, JpushMessage jpushMessage) {
        // Same batching as registration ids: 1000 aliases per request, for example 1001 aliases
        // give batches of 1000 and 1.
        List<List<String>> newAliases = Lists.partition(Lists.newArrayList(aliases), 1000);

        for (List<String> newAliasList : newAliases) {
            doSend(JpushBuilder.buildPushObjectAliasesMessage(newAliasList, jpushMessage));
        }
    }

    /**
     * 发送给指定 alias
     *
     * @param alias
     * @param jpushMessage
     */
    public void sendAlias(String alias, JpushMessage jpushMessage) {
        doSend(JpushBuilder.buildPushObjectAliasMessage(alias, jpushMessage));
    }

    /**
     * 发送给指定 tag
     *
     * @param tags 每批最多20个
     * @param jpushMessage
     */
    public void sendTags(List<String> tags, JpushMessage jpushMessage) {
        // Tags use a smaller batch of 20, for example 45 tags give three requests with 20, 20 and
        // 5 tags.
        List<List<String>> newTags = Lists.partition(Lists.newArrayList(tags), 20);
        for (List<String> newTagList : newTags) {
            doSend(JpushBuilder.buildPushObjectTagsMessage(newTagList, jpushMessage));
        }
    }

    /**
     * 发送给指定 tag
     *
     * @param jpushMessage
     */
    public void sendTag(String tag, JpushMessage jpushMessage) {
        doSend(JpushBuilder.buildPushObjectTagMessage(tag, jpushMessage));
    }

    /**
     * Wraps the client call so that no exception reaches the public send methods: any exception is
     * logged by its message only and reported as false. The public methods discard this boolean.
     */
    private boolean doSend(PushMessage pushMessage) {
        try {
            return jpushClient.push(pushMessage);
        } catch (Exception e) {
            log.error("jpush send error : {}", e.getMessage());
            return false;
        }
    }

}
