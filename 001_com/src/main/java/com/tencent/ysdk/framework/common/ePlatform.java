package com.tencent.ysdk.framework.common;

/**
 * The login platforms of the public API. val() is the number stored in login records
 * (UserLoginRet.platform): QQ is 1 and WX is 2.
 */
public enum ePlatform {
    None(0),
    QQ(1),
    WX(2),
    Guest(3),
    MyApp(4);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    public String pfStr() {
        return name().toLowerCase();
    }

    public String platformStr() {
        return name();
    }

    public static ePlatform getEnum(int value) {
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return None;
    }
}
