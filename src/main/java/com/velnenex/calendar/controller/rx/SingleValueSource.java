package com.velnenex.calendar.controller.rx;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits the single value returned by {@link #startOnNext()} and then ends the stream.
 */
public abstract class SingleValueSource<T> implements ObservableOnSubscribe<T> {

    @Override
    public void subscribe(ObservableEmitter<T> e) throws Exception {
        // Does nothing, not even calling startOnNext(), if the subscriber disposed before this
        // ran.
        if (!e.isDisposed()) {
            e.onNext(startOnNext());
            e.onComplete();
        }
    }

    protected abstract T startOnNext();
}
