/*
 * Registers the push client and the send API as Spring beans and binds JpushProperties, which the
 * client reads for credentials and the push URL.
 */
package im.shs.tick.jpush;

import im.shs.tick.jpush.api.JpushApi;
import im.shs.tick.jpush.common.JPushClient;
import im.shs.tick.jpush.properties.JpushProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(JpushProperties.class)
public class JpushAutoConfiguration {

    @Bean
    public JPushClient jpushClient() {
        return new JPushClient();
    }

    @Bean
    public JpushApi jpushApi(JPushClient jpushClient) {
        return new JpushApi(jpushClient);
    }
}
