/*
 * Creates a wallet by reading the RequiresWallet annotation on a view class and instantiating the
 * named wallet class through its no-argument constructor.
 */
package com.quavolix.crsdk.wallet.library.core;

/**
 * 负责根据View创建对应的钱包对象
 *
 */
public class WalletBuilder {

    public static <WalletType extends BaseWallet> WalletType fromViewClass(Class<?> clazz) {
        RequiresWallet annotation = clazz.getAnnotation(RequiresWallet.class);
        if (annotation == null) {
            return null;
        }
        Class<? extends BaseWallet> walletClazz = annotation.value();
        // A wallet class that cannot be instantiated or whose constructor is inaccessible ends in
        // a RuntimeException wrapping the cause.
        try {
            BaseWallet wallet = walletClazz.newInstance();
            return (WalletType) wallet;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
