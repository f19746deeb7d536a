/*
 * Runs two local backends and points the session host at the first one. It logs in through the
 * cloud service, then changes the host and makes a second call. The checks show that the Retrofit
 * base URL follows the host on each call and that an unknown token is refused with 401.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import app.session.UserSession;
import backend.BackendServer;

import com.alvenex.zhangjinggao.bean.LoginBean;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud service goes to the host set with UserSession.setHost, and follows a change of it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {

    /**
     * Runs after each test so that the backends it started do not outlive it.
     */
    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void cloudServiceFollowsConfiguredHost() throws Exception {
        // start(0) is called twice, and each returned value becomes the port of a separate base
        // URL, so the two hosts differ.
        String first = "http://127.0.0.1:" + BackendServer.start(0) + "/";
        String second = "http://127.0.0.1:" + BackendServer.start(0) + "/";

        UserSession.getInstance().setHost(first);
        RequestBody body = RequestBody.create(MediaType.get("application/json;charset=utf-8"),
                "{\"username\":\"admin\",\"password\":\"admin123\"}");
        // blockingFirst waits for the response, so the base URL checked on the next lines is the
        // one this call actually used.
        LoginBean login = ServiceFactory.getCloudService().login(body).blockingFirst();
        assertEquals(200, login.getCode());
        assertEquals(first, RetrofitFactory.currentBaseUrl);

        UserSession.getInstance().setHost(second);
        // The token returned by the first host's login is sent after the switch, so this request
        // is built against the second host.
        LoginBean authCode = ServiceFactory.getCloudService().getAuthCodeByAppId(login.getData(), "app1").blockingFirst();
        assertEquals(200, authCode.getCode());
        assertEquals(second, RetrofitFactory.currentBaseUrl);
        // With the second host still set, a token the backend does not know gets code 401 in the
        // response body rather than an exception.
        assertEquals(401, ServiceFactory.getCloudService().getAuthCodeByAppId("unknown", "app1").blockingFirst().getCode());
    }
}
