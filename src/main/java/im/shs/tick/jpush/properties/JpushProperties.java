package im.shs.tick.jpush.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 极光推送配置
 */
@ConfigurationProperties(prefix ="tick.config.jpush")
@Data
public class JpushProperties {

    /**
     * Bound from tick.config.jpush.app-key; stays null when unset.
     */
    private String appKey;

    /**
     * Bound from tick.config.jpush.master-secret.
     */
    private String masterSecret;

    /**
     * Bound from tick.config.jpush.push-url; the JPush v3 push endpoint unless set.
     */
    private String pushUrl = "https://api.jpush.cn/v3/push";

}
