/*
 * Keeps the context Spring hands an instance in a static field for static callers;
 * getActiveProfile throws a NullPointerException until setApplicationContext has run.
 */
package im.shs.tick.core.utils;

import java.util.Arrays;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Holds the application context that Spring hands it.
 */
public class SpringUtil implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static Profile getActiveProfile() {
        // Reads the environment on every call, so a profile change at runtime is seen; only a
        // profile named exactly "prod" yields PROD.
        return Arrays.asList(context.getEnvironment().getActiveProfiles()).contains("prod") ? Profile.PROD : Profile.OTHER;
    }

    /**
     * 运行环境
     */
    public enum Profile {
        PROD, OTHER;

        public boolean isProd() {
            return this == PROD;
        }
    }
}
