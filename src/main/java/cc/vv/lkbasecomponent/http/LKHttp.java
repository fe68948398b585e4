/*
 * Builds OkHttp requests from a URL and a params object, runs them asynchronously on one shared
 * client and hands the outcome to a CallBack. send posts onStart and turns params into an ordered
 * field map with toFields. It then builds a GET, form or multipart request in buildRequest,
 * enqueues it and wraps the Call in an LKCall so callers can cancel. Every ending, including a
 * request that can't be built, goes through deliver, which picks exactly one result callback and
 * then calls onFinish. initTimeout swaps the shared client, so it affects only requests sent
 * afterwards.
 */
package cc.vv.lkbasecomponent.http;

import android.os.Handler;
import android.os.Looper;

import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.http.lib.wrap.HttpLogginLevel;
import cc.vv.lkbasecomponent.http.lib.wrap.LKCall;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 描述：网络请求（OkHttp）。The answer's JSON is parsed by Gson into the given class. Every callback
 * runs on the main thread, with the URL as flag: onStart, then onSuccess, onFailure or onCancel,
 * then onFinish.
 * params: null sends no fields; a Map sends each non-null value as text (a File as a file part in
 * upLoad); any other object sends its non-null fields.
 */
public class LKHttp {

    /**
     * Method codes for buildRequest: GET sends no body, POST sends a form body, and any other code
     * sends a multipart body.
     */
    private static final int GET = 0;
    private static final int POST = 1;
    private static final int UPLOAD = 2;

    /**
     * Singleton for the chained init calls; the request methods are static and use the shared
     * client and Gson directly.
     */
    private static final LKHttp instance = new LKHttp();
    private static final Gson gson = new Gson();
    /**
     * initTimeout replaces this client rather than changing it, so a call that was already created
     * keeps the client it was made with.
     */
    private static OkHttpClient client = new OkHttpClient();

    public static LKHttp init() {
        return instance;
    }

    /**
     * NONE, the one level there is: requests are not logged.
     */
    public LKHttp initLogLevel(HttpLogginLevel.Level level) {
        return this;
    }

    public LKHttp initTimeout(Settings settings) {
        // newBuilder keeps the old client's connection pool and dispatcher, so the new client
        // shares them. OkHttp reads 0 as no timeout.
        client = client.newBuilder()
                .connectTimeout(settings.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(settings.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(settings.writeTimeout, TimeUnit.MILLISECONDS)
                .build();
        return this;
    }

    /**
     * application/x-www-form-urlencoded
     */
    public static LKCall post(String url, Object params, Class<?> cls, CallBack callBack, boolean isShow) {
        return send(POST, url, params, cls, callBack, isShow);
    }

    /**
     * The app's GET calls carry no params.
     */
    public static LKCall get(String url, Object params, Class<?> cls, CallBack callBack, boolean isShow) {
        return send(GET, url, params, cls, callBack, isShow);
    }

    /**
     * multipart/form-data: File values as file parts, the rest as text parts.
     */
    public static LKCall upLoad(String url, Map<String, ?> params, Class<?> cls, CallBack callBack, boolean isShow) {
        return send(UPLOAD, url, params, cls, callBack, isShow);
    }

    private static LKCall send(int method, final String url, Object params, final Class<?> cls,
                               final CallBack callBack, final boolean isShow) {
        // Posted before the request is enqueued, so on the main looper onStart comes before the
        // result, which is posted later from OkHttp's thread. When send is called on the main
        // thread, onStart even runs before send returns.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onStart(url, isShow);
            }
        });
        Request request;
        try {
            // A params object that doesn't serialise to a JSON object, such as a String or a list,
            // makes toFields throw IllegalStateException. An invalid URL makes the builder throw
            // IllegalArgumentException. Both end here as onFailure plus onFinish with code 0, and
            // send returns null instead of an LKCall.
            request = buildRequest(method, url, toFields(params));
        } catch (RuntimeException e) {
            deliver(callBack, url, isShow, 0, false, null, "请求无效：" + e.getMessage());
            return null;
        }
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No answer arrived, so the code is 0; the failure is reported as onCancel when
                // LKCall.cancel caused it.
                deliver(callBack, url, isShow, 0, call.isCanceled(), null, "网络异常：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                // try-with-resources closes the body on every path, including the early return for
                // an error status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // For example, a 404 gives onFailure with 服务器异常：404 and onFinish with 404;
                        // the body is never read.
                        deliver(callBack, url, isShow, code, false, null, "服务器异常：" + code);
                        return;
                    }
                    // Gson returns null for an empty body, which leads to the 数据为空 failure.
                    // Malformed JSON throws JsonSyntaxException, a JsonParseException, which is
                    // caught below.
                    Object result = gson.fromJson(body.string(), cls);
                    if (result == null) {
                        deliver(callBack, url, isShow, code, false, null, "数据为空");
                    } else {
                        deliver(callBack, url, isShow, code, false, result, null);
                    }
                } catch (IOException | JsonParseException e) {
                    // The status code is kept, so onFinish can report 200 even when parsing
                    // failed.
                    deliver(callBack, url, isShow, code, call.isCanceled(), null, "数据解析异常：" + e.getMessage());
                }
            }
        });
        return new LKCall(call);
    }

    private static Request buildRequest(int method, String url, Map<String, Object> fields) {
        if (method == GET) {
            return new Request.Builder().url(url).get().build();
        }
        RequestBody body;
        if (method == POST) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                // Each value is sent as String.valueOf, so a number 3 becomes 3 and a File becomes
                // its path text.
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    // The MIME type is guessed from the file name: a.png gives image/png. An
                    // unknown extension gives null and falls back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
                } else {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            body = builder.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }

    private static Map<String, Object> toFields(Object params) {
        // LinkedHashMap keeps the Map's iteration order, or Gson's field order, in the request
        // body.
        Map<String, Object> fields = new LinkedHashMap<>();
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                if (entry.getValue() != null) {
                    fields.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        } else if (params != null) {
            // For an object with name a, age 3 and tags ["x"], the fields are name=a, age=3 and
            // tags=["x"]: primitives become their plain string, and nested objects and arrays
            // become JSON text. Gson leaves null fields out by default.
            for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(params).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return fields;
    }

    /**
     * One main-thread turn: the result (success, failure or cancel), then onFinish.
     */
    private static void deliver(final CallBack callBack, final String url, final boolean isShow, final int code,
                                final boolean canceled, final Object result, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A cancel wins over a result, and a null result without a cancel is always a
                // failure, so exactly one of the three callbacks runs before onFinish.
                if (canceled) {
                    callBack.onCancel(url, isShow);
                } else if (result != null) {
                    callBack.onSuccess(url, result);
                } else {
                    callBack.onFailure(url, isShow, msg);
                }
                callBack.onFinish(url, code, isShow);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Runs the task inline on the main thread, otherwise posts it to a new main-looper
        // Handler; posted tasks keep their order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
