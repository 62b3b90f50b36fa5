package com.velnenex.framework.biz.ui.traveler;

/**
 * The kind of account a shared (union) login was made with; value() is what travels between apps.
 */
public enum AccountType {
    PHONE(1, "手机号"),
    Email(2, "邮箱"),
    QQ(3, "QQ"),
    WEIXIN(4, "微信"),
    WEIBO(5, "微博");

    private final int value;
    private final String label;

    AccountType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int value() {
        return value;
    }

    public static AccountType valueOf(int value) {
        for (AccountType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return PHONE;
    }

    /**
     * The account type's name as users read it, e.g. "微信".
     */
    public static String getAccountString(int value) {
        return valueOf(value).label;
    }

    /**
     * A phone or e-mail account, signed in with the app's own account rather than a social one.
     */
    public static boolean isNormal(TravelerInfo info) {
        AccountType type = valueOf(info.getAccountType());
        return type == PHONE || type == Email;
    }
}
