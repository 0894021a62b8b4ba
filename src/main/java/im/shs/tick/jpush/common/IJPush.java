/*
 * Contract for sending one built push message and reporting success.
 */
package im.shs.tick.jpush.common;

import im.shs.tick.jpush.message.PushMessage;

public interface IJPush {

    boolean push(PushMessage pushMessage);
}
