/*
 * Carries an account-safety state code and, for some events, the list of bound devices. The states
 * count up from STATE_NONE as 0 to STATE_CANCELLED as 4. The one-argument constructor leaves the
 * list null, so readers must check it before use.
 */
package com.velnenex.account.safe.event;

import com.velnenex.account.safe.bean.AccountBindingDeviceModel;

import java.util.List;

public class AccountSafeEvent {

    public static final int STATE_NONE = 0;

    public static final int STATE_LOADING = STATE_NONE + 1;

    public static final  int STATE_SUCCESS = STATE_NONE + 2;

    public static final int STATE_FAILED = STATE_NONE + 3;

    public static final int STATE_CANCELLED = STATE_NONE + 4;

    /**
     * Meant to hold one of the STATE_ constants; neither constructor checks the range.
     */
    public final int what;

    public final List<AccountBindingDeviceModel> accountBindingDeviceModelList;

    public AccountSafeEvent(int what, List<AccountBindingDeviceModel> accountBindingDeviceModelList){
        this.what = what;
        this.accountBindingDeviceModelList = accountBindingDeviceModelList;
    }

    public AccountSafeEvent(int what){
        this.what = what;
        this.accountBindingDeviceModelList = null;
    }

    @Override
    public String toString() {
        return "AccountSafeEvent{" +
                "what=" + what +
                ", accountBindingDeviceModelList=" + accountBindingDeviceModelList +
                '}';
    }
}
