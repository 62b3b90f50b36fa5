/*
 * Callback contract that reports success or failure for a given AccountType.
 */
package com.velnenex.framework.biz.ui.traveler;

/**
 * 类型监听
 */
public interface AccountTypeListener {
    void onSuccess(AccountType accountType);
    void onFail(AccountType accountType);
}
