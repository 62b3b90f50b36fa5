/*
 * Contract every wallet implements, with BaseWallet supplying empty defaults. It covers a Handler
 * bridge, load and load-more requests answered through a WalletCallBack, a callWallet call
 * selected by an int code, and callbacks after a ListView or RecyclerView adapter has been set.
 */
package com.quavolix.crsdk.wallet.library.core;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 钱包接口
 *
 */
public interface Money {

    /**
     * Bundle key read by BaseWallet.enableLoadMoney; storing false under it turns loading off.
     */
    String REQUEST_MONEY = "request_money_";

    void setBridge(Handler handler);

    boolean hasBridge();

    /**
     * 加载数据
     */
    void loadMoney(Bundle bundle, WalletCallBack callBack);

    /**
     * 加载数据
     */
    void loadMoney_0(Bundle bundle, WalletCallBack callBack);

    /**
     * 加载更多数据
     */
    void loadMoreMoney(Bundle bundle, WalletCallBack callBack);

    /**
     * 加载更多数据
     */
    void loadMoreMoney_0(Bundle bundle, WalletCallBack callBack);

    void callWallet(int code, Object param, WalletCallBack callBack);

    /**
     * 设置listview 的adapter完成后，回调此方法
     */
    void setAdapterAfter(ListView listView, BaseAdapter adapter);

    void setAdapterAfter_0(ListView listView, BaseAdapter adapter);

    void setAdapterAfter(RecyclerView recyclerView, RecyclerView.Adapter RecylerAdapter);

    void setAdapterAfter_0(RecyclerView recyclerView, RecyclerView.Adapter RecylerAdapter);

}
