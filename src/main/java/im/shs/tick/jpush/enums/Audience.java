package im.shs.tick.jpush.enums;

/**
 * 发送人群枚举
 */
public enum Audience {
    /**
     * 全部
     */
    ALL,
    /**
     * 标签
     */
    TAG,
    /**
     * 别名
     */
    ALIAS,
    /**
     * 注册ID
     */
    REGISTRATION_ID

}
