package dev.torrerix.android.redfm;

import backend.BackendServer;

import com.google.firebase.messaging.FcmTokenHandBack;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
