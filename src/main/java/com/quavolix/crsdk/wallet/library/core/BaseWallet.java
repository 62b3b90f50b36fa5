/*
 * Base class for a component ("wallet") bound to a view object such as an Activity or Fragment. It
 * keeps that view, an id set by DefaultWalletManager, and a weak Handler bridge. It offers empty
 * lifecycle hooks for subclasses to override. ViewHelper drives it: create stores the view and
 * calls onCreate, onPostCreate leads to onCreateView, and later lifecycle events reach onResume,
 * onPause, onSave, onResult and onDestroy. The Money loading and adapter callbacks are no-ops
 * here, so a subclass overrides only what it uses.
 */
package com.quavolix.crsdk.wallet.library.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;

/**
 * 组件基类(墙)
 *
 */
public class BaseWallet<ViewType> implements Money {
    /**
     * Set by DefaultWalletManager.create before the wallet is returned; ViewHelper.onSave writes
     * it to the state bundle under WALLET_ID so the same wallet can be looked up again by
     * ViewHelper.onCreate.
     */
    String id;
    /**
     * 创建时调用
     */
    protected void onCreate(@NonNull ViewType view, Bundle savedInstanceState) {
    }

    /**
     * 销毁时调用
     */
    protected void onDestroy() {
    }

    /**
     * view 创建时调用
     */
    protected void onCreateView(@NonNull ViewType view) {
        // Stores the view again, so an override that skips super leaves whatever create stored.
        this.view = view;
    }

    /**
     * view 销毁调用
     */
    protected void onDestroyView() {
    }

    /**
     * 恢复时调用
     */
    protected void onResume() {
    }

    /**
     * 暂停时调用
     */
    protected void onPause() {
    }

    /**
     * 保存时调用
     */
    protected void onSave(Bundle outState) {
    }

    /**
     * 调用从其他页面返回的操作结果时调用
     */
    protected void onResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 获取 view
     */
    @NonNull
    public final ViewType getView() {
        // The field is filled by create or onCreateView; before either has run it holds null.
        return view;
    }

    ViewType view;

    /**
     * Called by ViewHelper.createWallet. The view is stored before onCreate so that getView
     * already works inside onCreate.
     */
    void create(ViewType view, Bundle bundle) {
        this.view = view;
        onCreate(view, bundle);
    }

    /**
     * view 初始化好后调用
     */
    public void initView() {
    }

    public void initView(View view) {
    }

    @Override
    public void loadMoney(Bundle bundle, WalletCallBack callBack) {
    }

    @Override
    public void loadMoney_0(Bundle bundle, WalletCallBack callBack) {
    }

    /**
     * Weak reference, so the wallet does not keep the Handler alive; get() can return null once
     * the Handler is collected.
     */
    protected WeakReference<Handler> mWeakHandle;

    /**
     * 保存桥接 Handler 的弱引用
     */
    @Override
    public void setBridge(Handler handle) {
        mWeakHandle = new WeakReference<>(handle);
    }

    @Override
    public boolean hasBridge() {
        // Becomes true after the first setBridge call, even if that call passed null or the
        // Handler has since been collected.
        return null != mWeakHandle;
    }

    @Override
    public void loadMoreMoney(Bundle bundle, WalletCallBack callBack) {
    }

    @Override
    public void loadMoreMoney_0(Bundle bundle, WalletCallBack callBack) {
    }

    @Override
    public void callWallet(int code, Object param, WalletCallBack callBack) {
    }

    @Override
    public void setAdapterAfter(ListView listView, BaseAdapter adapter) {
    }

    @Override
    public void setAdapterAfter_0(ListView listView, BaseAdapter adapter) {
    }

    @Override
    public void setAdapterAfter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {

    }

    @Override
    public void setAdapterAfter_0(RecyclerView recyclerView, RecyclerView.Adapter adapter) {

    }

    public BaseAdapter initAdapter(AbsListView absListView, BaseAdapter baseAdapter) {
        return null;
    }

    public RecyclerView.Adapter initAdapter_0(RecyclerView recyclerView, RecyclerView.Adapter RecylerAdapter) {
        return null;
    }

    public BaseAdapter initAdapter_0(AbsListView absListView, BaseAdapter baseAdapter) {
        return null;
    }

    public RecyclerView.Adapter initAdapter(RecyclerView recyclerView, RecyclerView.Adapter RecylerAdapter) {
        return null;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void onSkinUpdate() {
    }

    /**
     * Reads the REQUEST_MONEY key and defaults to true, both when the bundle is null and when the
     * key is absent; a bundle holding request_money_=false returns false.
     */
    public boolean enableLoadMoney(Bundle bundle) {
        if (bundle != null) {
            return bundle.getBoolean("request_money_", true);
        }
        return true;
    }
}
