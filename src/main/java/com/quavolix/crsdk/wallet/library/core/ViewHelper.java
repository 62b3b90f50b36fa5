package com.quavolix.crsdk.wallet.library.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 用法示例：
 * <pre>{@code
 * <p/>
 * @RequiresWallet(MyWallet.class)
 * public class MyActivity extends Activity {
 *   private ViewHelper helper = new ViewHelper(this);
 *   protected void onCreate(Bundle savedInstanceState) {
 *     super.onCreate(savedInstanceState);
 *     helper.onCreate(savedInstanceState);
 *     // Do stuffs
 *   }
 *   protected void onSaveInstanceState(Bundle outState) {
 *     helper.onSave(outState);
 *     super.onSaveInstanceState(outState);
 *   }
 *   protected void onDestroy(){
 *     helper.onDestroy();
 *     super.onDestroy();
 *   }
 *
 *   protected void onResume(){
 *     super.onResume();
 *     helper.onResume();
 *   }
 *
 *   protected void onPause(){
 *     super.onPause();
 *     helper.onPause();
 *   }
 *
 *   protected void onActivityResult(int requestCode, int resultCode, Intent i) {
 *     super.onActivityResult(requestCode, resultCode, i);
 *     helper.onResult(requestCode, resultCode, i);
 *   }
 *
 * }}</pre>
 * <p/>
 * {@link #onCreate(Bundle)} 内部创建Wallet，将前面准备好的View传入
 * {@link #onSave(Bundle)} 保存现场，保存Wallet的ID，用于页面被回收后恢复
 * {@link #onDestroy()} 内部自动将创建的Wallet销毁
 * {@link #onResume()} 同Activity生命周期的onResume()
 * {@link #onPause()} 同Activity生命周期的onPause()
 * {@link #onResult(int, int, android.content.Intent)} 将Activity回调转发给Wallet处理
 */
public class ViewHelper<WalletType extends BaseWallet> {
    public WalletType getWallet() {
        return mWallet;
    }

    /**
     * Bundle key under which onSave stores the wallet id and onCreate reads it back.
     */
    public static final String WALLET_ID = "wallet_id";
    WalletType mWallet;
    Object view;

    public ViewHelper(Object view) {
        this.view = view;
    }

    /**
     * On restore, reuse the wallet registered under the saved id. If the registry no longer holds
     * it, for example after the process was restarted, a new wallet is built from the saved state.
     * Without a saved id a wallet is always created.
     */
    public void onCreate(Bundle savedInstanceState) {
        System.currentTimeMillis();

        if (null != savedInstanceState) {
            String walletId = savedInstanceState.getString(WALLET_ID);
            if (walletId != null) {
                mWallet = WalletManager.getInstance().get(walletId);
                if (null == mWallet) {
                    createWallet(savedInstanceState);
                }
                // Returning here keeps a found wallet from being replaced and from running create
                // a second time.
                return;
            }
        }

        createWallet(savedInstanceState);
    }

    boolean mHasWallet;

    private void createWallet(Bundle savedInstanceState) {
        mWallet = WalletManager.getInstance().create(view);
        // Remembers that a wallet was obtained, so ensureWalletInstance can tell a lost wallet
        // from a view that never had one.
        mHasWallet = mWallet != null;
        if (mHasWallet) {
            mWallet.create(view, savedInstanceState);
        }
    }

    boolean ensureWalletInstance() {
        if (mWallet == null) {
            if (mHasWallet) {
                if (view instanceof Activity) {
                    ((Activity) view).recreate();
                } else if (view instanceof Fragment) {
                    ((Fragment) view).getActivity().recreate();
                }
            }
            return false;
        }
        return true;
    }

    public void onPostCreate() {
        if (ensureWalletInstance()) {
            // onCreateView is reached only through onPostCreate, so the host must call this for
            // the wallet's view hook to run.
            mWallet.onCreateView(view);
        }
    }

    public void initView() {
        if (ensureWalletInstance()) {
            mWallet.initView();
        }
    }

    public void initView(View view) {
        if (ensureWalletInstance()) {
            mWallet.initView(view);
        }
    }

    public void onDestroyView() {
        if (ensureWalletInstance()) {
            mWallet.onDestroyView();
        }
    }

    public void onDestroy() {
        if (ensureWalletInstance()) {
            mWallet.onDestroy();
            // Unregistered after the wallet's own onDestroy, so it can still be found by id during
            // teardown. A later restore with this id then creates a new wallet.
            WalletManager.getInstance().destroy(mWallet.id);
        }
    }

    public void onSave(Bundle outState) {
        if (ensureWalletInstance()) {
            // This id is what onCreate looks up after the page is recreated.
            outState.putString(WALLET_ID, mWallet.id);
            mWallet.onSave(outState);
        }
    }

    public void onResume() {
        if (ensureWalletInstance()) {
            mWallet.onResume();
        }
    }

    public void onPause() {
        if (ensureWalletInstance()) {
            mWallet.onPause();
        }
    }

    public void onResult(int requestCode, int resultCode, Intent i) {
        if (ensureWalletInstance()) {
            mWallet.onResult(requestCode, resultCode, i);
        }
    }
}
