package com.fenmevo.base.net;

/**
 * 网络类型
 */
public enum NetworkTypeEnum {

    /**
     * 无网络
     */
    NO_NETWORK(-1),
    /**
     * 移动网络,运营商的代号：0
     */
    MOBILE(0),
    /**
     * 无线网络
     */
    WIFI(1),
    /**
     * Unknown network class
     */
    UNKNOWN(9),
    /**
     * Cellular network - 2G
     */
    MOBILE_2G(2),
    /**
     * Cellular network - 3G
     */
    MOBILE_3G(3),
    /**
     * Cellular network - 4G
     */
    MOBILE_4G(4),
    /**
     * Cellular network - 5G
     */
    MOBILE_5G(5);

    /**
     * Values are not in declaration order: UNKNOWN is 9 while the 2G to 5G entries follow it with
     * 2 to 5.
     */
    private int value;

    NetworkTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
