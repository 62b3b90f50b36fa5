/*
 * Maps three account kinds to the integer codes 0, 1 and 2. From a raw code plus per-user facts,
 * it decides whether a verification mark is shown and which drawable it uses. Every static helper
 * takes a plain int and compares it against each constant's current code. Callers can therefore
 * pass numbers straight from their data without converting them to the enum first.
 */
package com.velnenex.period.base.account;

import com.velnenex.period.base.R;

public enum AccountAction {
    NORMAL_ACCOUNT(0),//普通账号
    MY_ACCOUNT(1),//美帐
    BRAND_ACCOUNT(2);//品牌大V

    /**
     * The static helpers read this value at call time. Enum constants are single instances, so the
     * setter below changes the code for the whole process.
     */
    private int accountType;

    AccountAction(int accountType) {
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * Code 2 always shows the mark. Code 0 shows it only when totalVerifyCount is above zero, and
     * code 1 only when isMyAccount is true. For example, (0, false, 3) gives true, (1, false, 9)
     * gives false, and an unknown code such as 7 gives false.
     */
    public static boolean isShowV(int accountType, boolean isMyAccount, int totalVerifyCount) {
        return accountType == BRAND_ACCOUNT.getAccountType()
                || (accountType == NORMAL_ACCOUNT.getAccountType() && totalVerifyCount > 0)
                || (accountType == MY_ACCOUNT.getAccountType() && isMyAccount);
    }

    /**
     * Applies the same rules without the code-1 case, so code 1 yields false here whatever the
     * count.
     */
    public static boolean isShowV(int accountType, int totalVerifyCount) {
        return accountType == BRAND_ACCOUNT.getAccountType()
                || (accountType == NORMAL_ACCOUNT.getAccountType() && totalVerifyCount > 0);
    }

    /**
     * Applies the same three rules as the three-argument isShowV, checking code 1 before code 0.
     * It returns 0 when no rule matches: for example, (1, false, 5) gives 0, while (0, false, 5)
     * gives R.drawable.trans.
     */
    public static int getShowVIcon(int accountType, boolean isMyAccount, int totalVerifyCount) {
        int imageV = 0;
        if (accountType == BRAND_ACCOUNT.getAccountType()) {
            imageV = R.drawable.trans;
        } else if (accountType == MY_ACCOUNT.getAccountType() && isMyAccount) {
            imageV = R.drawable.trans;
        } else if (accountType == NORMAL_ACCOUNT.getAccountType() && totalVerifyCount > 0) {
            imageV = R.drawable.trans;
        }
        return imageV;
    }

    /**
     * The sized variants below use the same branch order as getShowVIcon and give the same 0
     * result when no rule matches.
     */
    public static int getShowVIconSize12(int accountType, boolean isMyAccount, int totalVerifyCount) {
        int imageV = 0;
        if (accountType == BRAND_ACCOUNT.getAccountType()) {
            imageV = R.drawable.trans;
        } else if (accountType == MY_ACCOUNT.getAccountType() && isMyAccount) {
            imageV = R.drawable.trans;
        } else if (accountType == NORMAL_ACCOUNT.getAccountType() && totalVerifyCount > 0) {
            imageV = R.drawable.trans;
        }
        return imageV;
    }

    public static int getShowVIconSize8(int accountType, boolean isMyAccount, int totalVerifyCount) {
        int imageV = 0;
        if (accountType == BRAND_ACCOUNT.getAccountType()) {
            imageV = R.drawable.trans;
        } else if (accountType == MY_ACCOUNT.getAccountType() && isMyAccount) {
            imageV = R.drawable.trans;
        } else if (accountType == NORMAL_ACCOUNT.getAccountType() && totalVerifyCount > 0) {
            imageV = R.drawable.trans;
        }
        return imageV;
    }

    public static int getShowVIconSize14(int accountType, boolean isMyAccount, int totalVerifyCount) {
        int imageV = 0;
        if (accountType == BRAND_ACCOUNT.getAccountType()) {
            imageV = R.drawable.trans;
        } else if (accountType == MY_ACCOUNT.getAccountType() && isMyAccount) {
            imageV = R.drawable.trans;
        } else if (accountType == NORMAL_ACCOUNT.getAccountType() && totalVerifyCount > 0) {
            imageV = R.drawable.trans;
        }
        return imageV;

    }

    public static int getShowVIconSize16(int accountType, boolean isMyAccount, int totalVerifyCount) {
        int imageV = 0;
        if (accountType == BRAND_ACCOUNT.getAccountType()) {
            imageV = R.drawable.trans;
        } else if (accountType == MY_ACCOUNT.getAccountType() && isMyAccount) {
            imageV = R.drawable.trans;
        } else if (accountType == NORMAL_ACCOUNT.getAccountType() && totalVerifyCount > 0) {
            imageV = R.drawable.trans;
        }
        return imageV;

    }
}
