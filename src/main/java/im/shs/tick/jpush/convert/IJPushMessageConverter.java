/*
 * Contract for turning a PushMessage into the request body string sent by the client.
 */
package im.shs.tick.jpush.convert;

import im.shs.tick.jpush.message.PushMessage;

public interface IJPushMessageConverter {

    String convert(PushMessage pushMessage);
}
