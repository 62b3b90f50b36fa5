/*
 * An RxJava Observer that files its subscription in DisposableManager under the key it was built
 * with, so the owner can cancel it through removeDisposable(key); values and completion are
 * ignored, and errors are only logged through Logger2, prefixed with errorKey when one is set.
 */
package com.velnenex.calendar.controller.rx;

import android.text.TextUtils;

import com.oblatia.sdk.core.Logger2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Registers its subscription under a key and logs errors.
 */
public class LoggingObserver<T> implements Observer<T> {
    private String key;
    private static final String TAG = "ObservableSubscriber";
    private String errorKey;
    public LoggingObserver(String key) {
        this.key = key;
    }
    public LoggingObserver(String key, String errorKey) {
        this(key);
        this.errorKey = errorKey;
    }
    @Override
    public void onSubscribe(Disposable d) {
        DisposableManager.getInstance().addDisposable(key, d);
    }

    @Override
    public void onNext(T object) {
    }

    @Override
    public void onError(Throwable throwable) {
        if(!TextUtils.isEmpty(errorKey)){
            Logger2.d(TAG,"====== ~~~~~ -----   " + errorKey + "  ==== "+ throwable.toString());
        }else {
            Logger2.d(TAG, throwable.toString());
        }
    }

    @Override
    public void onComplete() {
    }
}
