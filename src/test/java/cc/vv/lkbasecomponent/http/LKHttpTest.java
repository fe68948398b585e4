package cc.vv.lkbasecomponent.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.vv.lkbasecomponent.http.lib.CallBack;

import com.renvenia.library.bean.AskAnswerParseObj;
import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.request.BannerRequestObj;
import com.renvenia.stubserver.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LKHttp against a local server reached through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class LKHttpTest {

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        StandInServer.stop(); // the proxy port is this test's own
        // Integer.getInteger returns null when the property is absent, so the property must be
        // set; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + type + " " + read(exchange.getRequestBody()));
            // Answers by path suffix: /list gives code 200 with one item, /garbled gives a body
            // that is not JSON, and any other path gives code 100. Only /broken gets HTTP 500; all
            // others get 200.
            String answer = path.endsWith("/list")
                    ? "{\"code\":200,\"msg\":\"ok\",\"data\":[{\"id\":\"7\",\"title\":\"Q\"}]}"
                    : path.endsWith("/garbled") ? "<html>" : "{\"code\":100,\"msg\":\"token\"}";
            // The content length is the UTF-8 byte count, not the character count.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.endsWith("/broken") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Records the callbacks in order and waits on the main looper for onFinish. */
    private static class Recorder<T> extends CallBack<T> {
        final List<String> events = new ArrayList<>();
        T result;
        boolean mainThread = true;

        private void add(String event) {
            // Combined with AND, so one callback off the main thread makes it false for good.
            mainThread &= Looper.myLooper() == Looper.getMainLooper();
            events.add(event);
        }

        @Override
        public void onStart(String flag, boolean isShow) {
            add("start " + flag + " " + isShow);
        }

        @Override
        public void onSuccess(String flag, T result) {
            this.result = result;
            add("success " + flag);
        }

        @Override
        public void onFailure(String flag, boolean isShow, String msg) {
            add("failure " + flag + " " + isShow);
        }

        @Override
        public void onFinish(String flag, int responseCode, boolean isShow) {
            add("finish " + flag + " " + responseCode + " " + isShow);
        }

        Recorder<T> await() throws InterruptedException {
            // Idles the main looper so posted callbacks run, until the last event is a finish. It
            // tries at most 500 rounds of about 10 ms, roughly five seconds, and returns even
            // without a finish, leaving the event asserts to fail.
            for (int i = 0; i < 500 && !(events.size() > 0 && events.get(events.size() - 1).startsWith("finish")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("callbacks off the main thread", mainThread);
            return this;
        }
    }

    @Test
    public void postSendsFormFieldsAndParsesTheAnswerIntoTheClass() throws Exception {
        String url = "http://app.edu-platform.example/api/ask/list";
        Map<String, Object> params = new HashMap<>();
        params.put("page", 2);
        // A null value must be left out: the recorded body is only page=2.
        params.put("token", null);
        Recorder<AskAnswerParseObj> cb = new Recorder<>();
        LKHttp.post(url, params, AskAnswerParseObj.class, cb, true);
        cb.await();

        assertEquals(List.of("start " + url + " true", "success " + url, "finish " + url + " 200 true"), cb.events);
        assertEquals(200, cb.result.code);
        assertEquals("Q", cb.result.data.get(0).title);
        // seen is filled on the server thread and read only after await has seen the finish
        // callback.
        assertEquals(List.of("POST " + url + " application/x-www-form-urlencoded page=2"), seen);

        // a request object: its non-null fields; the answer's business code is still a success
        String other = "http://app.edu-platform.example/api/banner";
        Recorder<ELParseBaseObj> cb2 = new Recorder<>();
        // The constructor argument 3 goes out as the field type, giving the body type=3; isShow
        // false reaches every callback unchanged.
        LKHttp.post(other, new BannerRequestObj("3"), ELParseBaseObj.class, cb2, false);
        cb2.await();
        // Index 1 skips the start event.
        assertEquals("success " + other, cb2.events.get(1));
        assertEquals(100, cb2.result.code);
        assertEquals("POST " + other + " application/x-www-form-urlencoded type=3", seen.get(1));
    }

    @Test
    public void failuresEndInOnFailureThenOnFinish() throws Exception {
        String broken = "http://app.edu-platform.example/api/broken";
        Recorder<ELParseBaseObj> cb = new Recorder<>();
        LKHttp.get(broken, null, ELParseBaseObj.class, cb, true);
        // subList(1, 3) skips the start event. HTTP 500 ends in onFailure, and onFinish still
        // carries the status 500.
        assertEquals(List.of("failure " + broken + " true", "finish " + broken + " 500 true"), cb.await().events.subList(1, 3));

        String garbled = "http://app.edu-platform.example/api/garbled";
        cb = new Recorder<>();
        LKHttp.post(garbled, null, ELParseBaseObj.class, cb, false);
        // An HTTP 200 whose body cannot be parsed is still a failure, and finish carries 200.
        assertEquals(List.of("failure " + garbled + " false", "finish " + garbled + " 200 false"), cb.await().events.subList(1, 3));

        // With the server stopped, the connection fails before any status arrives, which is
        // reported as code 0. server is set to null so stopServer does not stop it twice.
        server.stop(0);
        server = null;
        cb = new Recorder<>();
        LKHttp.post(garbled, null, ELParseBaseObj.class, cb, false);
        assertEquals(List.of("failure " + garbled + " false", "finish " + garbled + " 0 false"), cb.await().events.subList(1, 3));
    }
}
