/*
 * Holds one process-wide map from string keys to CompositeDisposable groups, so subscriptions
 * registered under a key, as LoggingObserver does in onSubscribe, can be disposed together by
 * removeDisposable or disposeAll. The shared transformer subscribes on the io scheduler and
 * delivers on the Android main thread, and subscribeWithCache wires a SingleValueSource through it
 * into a LoggingObserver. DebugErrorConsumer rethrows errors only while a debugger is attached.
 */
package com.velnenex.calendar.controller.rx;

import android.os.Debug;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps subscriptions grouped by key so they can be disposed together.
 */
public class DisposableManager {
    /**
     * volatile lets the double-checked getInstance publish a fully constructed object to other
     * threads.
     */
    private static volatile DisposableManager instance;
    /**
     * One CompositeDisposable per key, created on first use by ensureDisposableEntry.
     */
    private ArrayMap<String, CompositeDisposable> disposables;
    public static ObservableTransformer transformer = new ObservableTransformer() {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    private DisposableManager() {
        disposables = new ArrayMap();
    }

    public static DisposableManager getInstance() {
        // Fast path skips the lock once the instance exists.
        if (instance == null) {                             //Single Checked
            synchronized (DisposableManager.class) {
                if (instance == null) {                     //Double Checked
                    instance = new DisposableManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always returns true; since removeDisposable and disposeAll drop disposed groups, a later add
     * under the same key starts a fresh group instead of reaching a disposed CompositeDisposable,
     * which would dispose the new item at once.
     */
    private boolean ensureDisposableEntry(String key) {
        if (disposables.get(key) == null) {
            CompositeDisposable disposable = new CompositeDisposable();
            disposables.put(key, disposable);
        }
        return true;
    }

    public void addDisposable(String key, Disposable disposable) {
        // Already-disposed subscriptions are skipped, so they never create an empty group.
        if (disposable.isDisposed()) {
            return;
        }
        if (ensureDisposableEntry(key)) {
            disposables.get(key).add(disposable);
        }
    }

    /**
     * Disposes every subscription in the key's group and drops the key; an unknown key is a no-op.
     */
    public void removeDisposable(String key) {
        if (disposables != null) {
            CompositeDisposable disposable = disposables.get(key);
            if (disposable != null) {
                disposable.dispose();
            }
            disposables.remove(key);
        }
    }

    public void disposeAll() {
        if (disposables == null || disposables.isEmpty()) {
            return;
        }
        // Disposes each live group while iterating, then clears the map once afterwards rather
        // than removing inside the loop.
        for (String key : disposables.keySet()) {
            CompositeDisposable disposable = disposables.get(key);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
    }

    /**
     * Returns its argument unchanged, only giving the raw transformer a generic type through an
     * unchecked conversion.
     */
    public static <T> ObservableTransformer<T, T> identity(ObservableTransformer transformer) {
        return transformer;
    }

    /**
     * The source's startOnNext runs on an io thread, and the observer receives the value on the
     * main thread after registering under its key.
     */
    public static <T> void subscribeWithCache(SingleValueSource<T> source, LoggingObserver<T> observable) {
        Observable.create(source).compose(identity(transformer)).subscribe(observable);
    }

    public static class DebugErrorConsumer implements Consumer {

        private String tag;

        public DebugErrorConsumer(String tag) {
            this.tag = tag;
        }

        public DebugErrorConsumer() {
        }

        @Override
        public void accept(Object throwable) throws Exception {
            handleError((Throwable) throwable);
        }

        /**
         * Without a debugger attached the error is swallowed.
         */
        public void handleError(Throwable throwable) throws Exception {
            if (Debug.isDebuggerConnected()) {
                throw new RuntimeException(TextUtils.isEmpty(tag) ? throwable.toString() : tag + "----- >" + throwable.toString());
            }
        }
    }

    /** The one scheduling the screens ask for: work on io, results on the main thread. */
    public static final int DEFAULT_TYPE = 0;
    public static final int DEFAULT_SCHEDULER = DEFAULT_TYPE;

    /**
     * The type argument is ignored here and in getTransformer; both return the one shared
     * transformer.
     */
    public static <T> ObservableTransformer<T, T> transformer(int type) {
        return transformer;
    }

    public static <T> ObservableTransformer<T, T> getTransformer(int type) {
        return transformer;
    }
}
