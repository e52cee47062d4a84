// Stand-in for LiveEventBus (com.jeremyliao.liveeventbus): no support-library build is served.
// Written from the app's callers: keyed channels whose posts reach their observers on the main
// thread.
package com.jeremyliao.liveeventbus;

import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LiveEventBus {

    private static final Map<String, Channel<?>> CHANNELS = new HashMap<>();

    private LiveEventBus() {
    }

    /** The channel named key (one per key, whatever the type). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Observable<T> get(String key, Class<T> type) {
        Channel<?> channel = CHANNELS.get(key);
        if (channel == null) {
            channel = new Channel<T>();
            CHANNELS.put(key, channel);
        }
        return (Observable<T>) channel;
    }

    public interface Observable<T> {

        /** The observer gets every later post. */
        void observeForever(Observer<T> observer);

        /** The observer gets no more posts. */
        void removeObserver(Observer<T> observer);

        /** Delivers value to the observers on the main thread. */
        void post(T value);
    }

    private static final class Channel<T> implements Observable<T> {

        private final List<Observer<T>> observers = new ArrayList<>();

        @Override
        public synchronized void observeForever(Observer<T> observer) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        @Override
        public synchronized void removeObserver(Observer<T> observer) {
            observers.remove(observer);
        }

        @Override
        public void post(final T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(value);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> deliver(value));
            }
        }

        private void deliver(T value) {
            List<Observer<T>> current;
            synchronized (this) {
                current = new ArrayList<>(observers);
            }
            for (Observer<T> observer : current) {
                observer.onChanged(value);
            }
        }
    }
}
