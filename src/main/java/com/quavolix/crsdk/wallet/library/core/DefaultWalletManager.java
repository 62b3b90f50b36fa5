/*
 * Default registry behind WalletManager.getInstance. create builds a wallet from the view class's
 * annotation, gives it a new id and stores it in a concurrent map. get looks a wallet up by id,
 * and destroy removes it; entries stay until destroy is called.
 */
package com.quavolix.crsdk.wallet.library.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认的钱包管理实现类
 *
 */
public class DefaultWalletManager extends WalletManager {


    private ConcurrentHashMap<String, BaseWallet> mWalletIds = new ConcurrentHashMap<>();

    @Override
    public <T extends BaseWallet> T create(Object viewObj) {
        Class<?> clazz = viewObj.getClass();
        BaseWallet wallet = WalletBuilder.fromViewClass(clazz);
        // View class has no RequiresWallet annotation, so nothing is registered.
        if (wallet == null) {
            return null;
        }
        wallet.id = provideWalletId();
        mWalletIds.put(wallet.id, wallet);

        return (T) wallet;
    }

    @Override
    public <T extends BaseWallet> T get(String walletId) {
        return (T) mWalletIds.get(walletId);
    }

    @Override
    public void destroy(String walletId) {
        mWalletIds.remove(walletId);
    }

    private int nextId;

    private String provideWalletId() {
        // Joins a counter, nanoTime and a random int, for example "0/123456789/42".
        return (nextId++) + "/" + System.nanoTime() + "/" + (int) (Math.random() * Integer.MAX_VALUE);
    }
}
