/*
 * Starts one stub API server for the whole JVM and points the app at it through the
 * "getjob.server" system property. It then drives the app's own UserServiceImpl: it registers and
 * logs in a phone, and it wraps callback requests so they can be awaited. start must run before
 * signIn or call, so that the property is set before the app reads it. Every wait goes through
 * await, which idles the Robolectric main looper between polls so that work posted to the main
 * thread can run.
 */
package com.torvirio.getjob;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.robolectric.Shadows;

import com.app.callback.DataCallback;
import com.app.model.UserManager;
import com.app.model.protocol.bean.RegistrationB;
import com.app.model.protocol.bean.VerificationCodeB;
import com.torvirio.getjob.controller.ApiService;
import com.torvirio.getjob.controller.account.UserServiceImpl;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ApiServer;

/**
 * Test helper: one stubs/ API server on a free loopback port for the whole run, named to the app by the
 * "getjob.server" setting, and a wait that runs the main looper until the app's answer has arrived.
 */
public final class TestServer {
    /**
     * Shared by every test class in the JVM; it stays null until the first start.
     */
    private static ApiServer server;

    public static synchronized String start() {
        if (server == null) {
            // Port 0 lets the stub bind any free port, and getPort reports the port it actually
            // bound.
            server = ApiServer.start(0);
            System.setProperty("getjob.server", "http://localhost:" + server.getPort());
        }
        return System.getProperty("getjob.server");
    }

    /** Registers the phone on the server (with its issued code) and logs it in through the app's own UserServiceImpl. */
    public static void signIn(String phone) throws Exception {
        ApiService api = UserServiceImpl.getInstance();
        api.saveUser(null); // a fresh process holds no user from an earlier test
        VerificationCodeB code = call(cb -> api.getVerificationCode(phone, cb));
        // The key comes from the verification answer and the code is the last one the stub issued
        // for this phone. The explicit type argument is needed because the lambda alone does not
        // fix T. The answer is discarded, but call still waits for it.
        TestServer.<RegistrationB>call(cb -> api.register(phone, "secret12", code.getData().getKey(), ApiServer.lastCode(phone), cb));
        // The login callback discards its result, so completion is detected by polling UserManager
        // instead.
        api.login(phone, "secret12", new DataCallback<RegistrationB>());
        await(() -> UserManager.getInstance().isLoggedIn());
    }

    /** Makes one request through the app's own API and waits for its answer. */
    public static <T> T call(Consumer<DataCallback<T>> request) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        request.accept(new DataCallback<T>() {
            @Override
            public void dataCallback(T t) {
                result.set(t);
            }
        });
        // A callback that delivers null never ends this wait, so such a request fails after 10 s
        // with the timeout AssertionError.
        await(() -> result.get() != null);
        return result.get();
    }

    /** FileProvider keeps the folders of the first test that used it; Robolectric gives each test new ones. */
    public static void forgetFolders() throws Exception {
        // sCache is a static map inside FileProvider; clearing it through reflection makes the
        // next lookup rebuild its folders from the current test's environment.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Polls done about every 5 ms for up to 10 s and idles the main looper between polls. A
     * condition that is already true returns at once, without idling.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
