package im.shs.tick.jpush.enums;

/**
 * 终端平台枚举
 */
public enum Platform {
    /**
     *  ALL : all
     */
    ALL,
    /**
     *  ANDROID : android
     */
    ANDROID,
    /**
     *  IOS : ios
     */
    IOS


}
