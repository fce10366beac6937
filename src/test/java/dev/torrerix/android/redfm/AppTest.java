package dev.torrerix.android.redfm;

import backend.BackendServer;

import com.google.firebase.messaging.FcmTokenHandBack;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import rana.jatin.androiddevessentials.RxEventBus.RxBus;

/**
 * Runs each test class against its own backend replacement, reached through the JVM's proxy
 * setting as the app's http requests are.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void resetSdks() throws ReflectiveOperationException {
        FcmTokenHandBack.reset();
    }

    /**
     * The app's process ends with the test: its work ends (AppHost.endWork) and no screen of it
     * listens on the event bus any more.
     */
    @After
    public void endProcess() {
        AppHost.endWork();
        Map<Object, ?> subscribers = ReflectionHelpers.getField(RxBus.getInstance(), "subscriptions");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            RxBus.getInstance().unregister(subscriber);
        }
    }
}
