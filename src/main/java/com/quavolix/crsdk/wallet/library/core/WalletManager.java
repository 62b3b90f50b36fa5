/*
 * Abstract registry for wallets, reached through one static instance that is a
 * DefaultWalletManager; ViewHelper uses create, get and destroy to tie each wallet's life to its
 * view.
 */
package com.quavolix.crsdk.wallet.library.core;

/**
 * 钱包管理类，负责所有钱包的创建、管理、销毁等
 *
 */
public abstract class WalletManager {



    /**
     * 获取钱包管理类
     */
    private static WalletManager instance = new DefaultWalletManager();
    /**
     * The instance is built when the class loads, and no method here replaces it.
     */
    public static WalletManager getInstance() {
        return instance;
    }

    /**
     * 创建Wallet对象
     *
     * @return 失败时返回null
     */
    public abstract <T extends BaseWallet> T create(Object viewObj);

    /**
     * 获取已创建的Wallet对象
     *
     * @return 失败时返回null
     */
    public abstract <T extends BaseWallet> T get(String walletId);

    /**
     * 销毁钱包
     */
    public abstract void destroy(String walletId);
}
