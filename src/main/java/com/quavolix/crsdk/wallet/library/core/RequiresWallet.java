package com.quavolix.crsdk.wallet.library.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The wallet class a screen class gets (WalletBuilder makes it). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresWallet {
    Class<? extends BaseWallet> value();
}
