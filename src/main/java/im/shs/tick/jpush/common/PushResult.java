package im.shs.tick.jpush.common;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 推送结果: the push endpoint's JSON answer; error is null on success.
 */
@Data
public class PushResult {

    private String sendno;

    @JSONField(name = "msg_id")
    private String msgId;

    private PushError error;

    @Data
    public static class PushError {

        private Integer code;

        private String message;
    }
}
