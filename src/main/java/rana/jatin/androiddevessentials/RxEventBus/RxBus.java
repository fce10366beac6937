package rana.jatin.androiddevessentials.RxEventBus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus on RxJava 2: one subject per int channel, many subscribers per channel.
 * Events reach every subscriber of their channel on the main thread, in publish order, and are
 * not replayed to later subscribers. A subscriber that throws is logged and stays subscribed, so
 * it cannot break the publisher or the other subscribers.
 */
public class RxBus {

    private static final String TAG = "RxBus";
    private static final RxBus instance = new RxBus();

    private final Map<Integer, Subject<Object>> channels = new HashMap<>();
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus getInstance() {
        return instance;
    }

    private synchronized Subject<Object> getChannel(int channel) {
        Subject<Object> subject = channels.get(channel);
        if (subject == null) {
            subject = PublishSubject.create().toSerialized();
            channels.put(channel, subject);
        }
        return subject;
    }

    /**
     * Delivers the event at once when called on the main thread, otherwise posts it there.
     */
    public void publish(int channel, final Object event) {
        final Subject<Object> subject = getChannel(channel);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subject.onNext(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    subject.onNext(event);
                }
            });
        }
    }

    /**
     * The subscription is kept under the subscriber object until unregister(subscriber), or
     * until a subscriber with a lifecycle (a screen) is destroyed.
     */
    public Disposable subscribe(final int channel, Object subscriber, final Consumer<Object> onEvent) {
        Disposable disposable = getChannel(channel).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) {
                try {
                    onEvent.accept(event);
                } catch (Throwable e) {
                    Log.e(TAG, "Subscriber on channel " + channel + " failed on " + event, e);
                }
            }
        });
        synchronized (this) {
            CompositeDisposable disposables = subscriptions.get(subscriber);
            if (disposables == null) {
                disposables = new CompositeDisposable();
                subscriptions.put(subscriber, disposables);
                if (subscriber instanceof LifecycleOwner) {
                    ((LifecycleOwner) subscriber).getLifecycle().addObserver(new LifecycleEventObserver() {
                        @Override
                        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                            if (event == Lifecycle.Event.ON_DESTROY) {
                                unregister(owner);
                            }
                        }
                    });
                }
            }
            disposables.add(disposable);
        }
        return disposable;
    }

    /**
     * Ends every subscription of this subscriber; does nothing for an object that never subscribed.
     */
    public synchronized void unregister(Object subscriber) {
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
