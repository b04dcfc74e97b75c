/*
 * Drives the account service against the stub ApiServer: asking for a verification code,
 * registering, logging in with a password or a code, and reading the profile. The verification
 * code the server issued is read back through ApiServer.lastCode, and the key from the code
 * response is passed along with it. Each test uses its own phone number, so the two tests never
 * act on the same account.
 */
package com.torvirio.getjob.controller;

import com.app.callback.DataCallback;
import com.app.model.UserManager;
import com.app.model.protocol.bean.RegistrationB;
import com.app.model.protocol.bean.UserP;
import com.app.model.protocol.bean.VerificationCodeB;
import com.torvirio.getjob.TestServer;
import com.torvirio.getjob.controller.account.UserServiceImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubserver.ApiServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserServiceImplTest {
    /**
     * The service is used through its ApiService type, so these tests only reach methods that
     * ApiService exposes.
     */
    private final ApiService api = UserServiceImpl.getInstance();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Turns a callback-style request into a returned value through TestServer.call. T is inferred
     * from the callback the request passes on, for example VerificationCodeB for
     * getVerificationCode.
     */
    private <T> T call(java.util.function.Consumer<DataCallback<T>> request) throws Exception {
        return TestServer.call(request);
    }

    @Test
    public void registersThenLogsInWithPasswordAndCode() throws Exception {
        String phone = "13900000001";
        VerificationCodeB code = call(cb -> api.getVerificationCode(phone, cb));
        assertTrue(code.getMessage(), code.isErrorNone());
        String key = code.getData().getKey();
        // Registration needs both the key from the code response and the code itself; the code
        // comes from the stub server's record for this phone.
        RegistrationB registered = call(cb -> api.register(phone, "secret12", key, ApiServer.lastCode(phone), cb));
        assertTrue(registered.getMessage(), registered.isErrorNone());

        // A wrong password must be refused with a non-empty message before the right one is tried.
        RegistrationB wrong = call(cb -> api.login(phone, "wrongpass", cb));
        assertFalse(wrong.isErrorNone());
        assertFalse(wrong.getMessage().isEmpty());

        RegistrationB login = call(cb -> api.login(phone, "secret12", cb));
        assertEquals(login.getMessage(), 246, login.getStatus_code()); // signed in, profile still to complete
        // The successful login leaves UserManager logged in, and the profile request that follows
        // relies on that session.
        assertTrue(UserManager.getInstance().isLoggedIn());
        UserP user = call(cb -> api.getUserProfile(cb));
        assertEquals(phone, user.getData().getPhone());

        // Code login asks for a fresh code, and the new key and code are used together instead of
        // the ones from registration.
        VerificationCodeB again = call(cb -> api.getVerificationCode(phone, cb));
        RegistrationB byCode = call(cb -> api.loginByCode(phone, again.getData().getKey(), ApiServer.lastCode(phone), cb));
        assertEquals(byCode.getMessage(), 246, byCode.getStatus_code());
    }

    @Test
    public void wrongCodeIsRefusedAndNoTokenIsKept() throws Exception {
        String phone = "13900000002";
        VerificationCodeB code = call(cb -> api.getVerificationCode(phone, cb));
        // Picks a code that surely differs from the one issued: if the server issued "000000",
        // "111111" is used, otherwise "000000".
        String wrong = ApiServer.lastCode(phone).equals("000000") ? "111111" : "000000";
        RegistrationB registered = call(cb -> api.register(phone, "secret12", code.getData().getKey(), wrong, cb));
        assertFalse(registered.isErrorNone());
        // A refused registration must leave no logged-in state behind.
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
