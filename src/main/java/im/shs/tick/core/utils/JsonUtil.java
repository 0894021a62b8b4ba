/*
 * Serialises any object to JSON text with fastjson's default settings.
 */
package im.shs.tick.core.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text by fastjson.
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
