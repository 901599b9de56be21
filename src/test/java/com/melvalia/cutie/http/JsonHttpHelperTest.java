/*
 * Exercises JsonHttpHelper's request builders against the test server, which is reached as an HTTP
 * proxy on the port held in http.proxyPort. Each request's URL is checked for the signature and
 * device fields appended to it. The request is then run with a Recorder that logs every callback
 * in order, so a test compares the whole sequence, such as response then after. Tests that point
 * the proxy elsewhere evict pooled connections and restore the port in a finally block, because
 * the helper and its client are shared between tests.
 */
package com.melvalia.cutie.http;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.bean.DataNickName;
import com.melvalia.cutie.bean.DataResponse;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.http.request.OkhttpRequest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** JsonHttpHelper's rules against the replacement server */
@RunWith(RobolectricTestRunner.class)
public class JsonHttpHelperTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    /**
     * Records callbacks by name in arrival order and keeps the parsed response. Each test creates
     * it as an empty anonymous subclass, so the type argument is present in that subclass's
     * declaration.
     */
    static class Recorder<T> extends JsonCallback<T> {
        final List<String> events = new ArrayList<>();
        T response;

        @Override
        public void onFailure(Request request, Exception e) {
            events.add("failure");
        }

        @Override
        public void onResponse(T response, String body) {
            this.response = response;
            events.add("response");
        }

        @Override
        public void onAuthorizationError(int code) {
            events.add("auth " + code);
        }

        @Override
        public void onError() {
            events.add("error");
        }

        @Override
        public void onAfter() {
            events.add("after");
        }

        /**
         * Starts the request and returns once onAfter has been recorded, which ends every sequence
         * the tests expect.
         */
        List<String> run(OkhttpRequest request) {
            request.execute(this);
            TestServer.waitFor(() -> events.contains("after"));
            return events;
        }
    }

    /** the URL is signed, then the version and device fields follow */
    private static void assertDecorated(HttpUrl url) {
        // The URL must end with sign as 32 hex digits, then version 62, os android, a lowercase
        // country (possibly empty), a device name and a 32-hex-digit device id, in exactly that
        // order.
        assertTrue(url.toString(), url.toString().matches(".*[?&]sign=[0-9a-f]{32}&version=62&os=android&country=[a-z]*&d_name=.+&did=[0-9a-f]{32}"));
    }

    @Test
    public void getIsDecoratedAndParsed() {
        OkhttpRequest request = JsonHttpHelper.getInstance().get()
                .url("http://poems.example/JiuTu/NinePicsAndorid.json").addParams("limit", "2").build();
        assertDecorated(request.getRequest().url());
        // The caller's own query parameter survives the decoration.
        assertEquals("2", request.getRequest().url().queryParameter("limit"));

        Recorder<Map<String, List<Map<String, String>>>> callback = new Recorder<Map<String, List<Map<String, String>>>>() {};
        assertEquals(asList("response", "after"), callback.run(request));
        assertEquals("床前明月光，疑是地上霜。", callback.response.get("data").get(0).get("poem"));
    }

    @Test
    public void postIsSignedAndAnsweredFromWhatWasSent() {
        // The reply's count follows the number of posts sent in this test: 1 on the first pass, 2
        // on the second.
        for (int count = 1; count <= 2; count++) {
            OkhttpRequest request = JsonHttpHelper.getInstance().post()
                    .url(AppConstant.RefreshURL.getStickers_Statisitcs())
                    .content(Collections.singletonMap("prefix", "cat")).build();
            assertDecorated(request.getRequest().url());

            Recorder<DataResponse> callback = new Recorder<DataResponse>() {};
            assertEquals(asList("response", "after"), callback.run(request));
            assertTrue(callback.response.isResult());
            // The count comes back as a double because the JSON number is parsed into an untyped
            // map.
            assertEquals((double) count, ((Map<?, ?>) callback.response.getEntities()).get("count"));
        }
    }

    @Test
    public void aPatchWithoutContentIsSentWithAnEmptyBody() {
        // the file host answers 404 to anything but GET
        assertEquals(asList("error", "after"), new Recorder<DataResponse>() {}.run(JsonHttpHelper.getInstance().patch()
                .url("http://poems.example/JiuTu/NinePicsAndorid.json").build()));
    }

    @Test
    public void aRequestsOwnReadTimeoutEndsItWhenTheServerNeverAnswers() throws Exception {
        // Port 0 picks a free port. Nothing ever accepts on this socket, so a connection can open
        // but no reply arrives.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            JsonHttpHelper.getInstance().getOkHttpClient().connectionPool().evictAll();
            long start = System.currentTimeMillis();
            assertEquals(asList("failure", "after"), new Recorder<DataResponse>() {}.run(JsonHttpHelper.getInstance().get()
                    .url("http://poems.example/JiuTu/NinePicsAndorid.json").build().readTimeOut(1)));
            // The request's own readTimeOut(1) ends it well inside five seconds.
            assertTrue(System.currentTimeMillis() - start < 5000);
        } finally {
            // server.server.getPort() is the test server's port, put back however the test ended.
            System.setProperty("http.proxyPort", String.valueOf(server.server.getPort()));
        }
    }

    @Test
    public void authorizationErrorOtherCodesAndFailure() throws Exception {
        // nobody is signed in: 400 {"message":{"code":401,...}}
        assertEquals(asList("auth 401", "after"), new Recorder<DataResponse>() {}.run(JsonHttpHelper.getInstance().post()
                .url(AppConstant.RefreshURL.getNick(), 7).content(new DataNickName("cat")).build()));
        // 404
        assertEquals(asList("error", "after"), new Recorder<DataResponse>() {}.run(JsonHttpHelper.getInstance().get()
                .url("http://poems.example/JiuTu/none.json").build()));
        // no server
        int closed;
        // Binding port 0 and closing it at once gives a port with nothing listening. Connecting is
        // refused, so onFailure is called rather than onError.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        JsonHttpHelper.getInstance().getOkHttpClient().connectionPool().evictAll();
        try {
            assertEquals(asList("failure", "after"), new Recorder<DataResponse>() {}.run(JsonHttpHelper.getInstance().get()
                    .url("http://poems.example/JiuTu/NinePicsAndorid.json").build()));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.server.getPort()));
        }
    }
}
