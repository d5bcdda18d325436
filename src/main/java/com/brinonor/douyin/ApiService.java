/*
 * Sends a pasted link to a remote parsing service and returns the decoded result asynchronously.
 * parseVideo and parseImages differ only in endpoint and target type. Each builds a GET URL
 * carrying the key and the link as query parameters, enqueues it on the shared OkHttp client, and
 * turns each outcome into a call to onSuccess or onError. The callbacks run on OkHttp's worker
 * thread, so callers must switch to the UI thread themselves.
 */
package com.brinonor.douyin;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * API服务封装
 */
public class ApiService {
    private static final String API_KEY = "value";
    // The system property api.base, read as each ApiService is built, points both calls at another host.
    private final String BASE_URL_VIDEO = System.getProperty("api.base", "https://api.bugpk.com") + "/api/dbvideos";
    private final String BASE_URL_IMAGE = System.getProperty("api.base", "https://api.bugpk.com") + "/api/dbduihua";

    /**
     * One client per ApiService. The 30-second connect and read timeouts apply to both calls, and
     * a timeout arrives through onFailure as an IOException.
     */
    private final OkHttpClient client;
    private final Gson gson;

    public ApiService() {
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        this.gson = new Gson();
    }

    /**
     * Result contract shared by both parse methods. Neither method is called on the main thread,
     * and error strings already carry a display prefix.
     */
    public interface ParseCallback<T> {
        void onSuccess(T result);
        void onError(String error);
    }

    /**
     * 解析抖音/Doubao视频
     */
    public void parseVideo(String url, ParseCallback<VideoInfo> callback) {
        // addQueryParameter percent-encodes the pasted link, so characters such as & or ? inside
        // it stay part of the url value instead of splitting the query.
        String requestUrl = HttpUrl.parse(BASE_URL_VIDEO).newBuilder()
                .addQueryParameter("key", API_KEY)
                .addQueryParameter("url", url)
                .build()
                .toString();

        Request request = new Request.Builder()
                .url(requestUrl)
                .build();

        // enqueue returns at once; the outcome reaches callback later from OkHttp's dispatcher
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers DNS, connection and timeout failures, where no HTTP response arrived at
                // all.
                callback.onError("网络错误: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means a status of 200–299; any other status goes to the else
                // branch, which reports only the code.
                if (response.isSuccessful()) {
                    VideoInfo info;
                    try {
                        // string() reads the whole body and closes it, and it can be read only
                        // once, which is why the logged text is the same string handed to Gson.
                        String json = response.body().string();
                        Log.d("ApiService", "Video response: " + json);
                        // Gson maps the JSON fields code, msg and data onto VideoInfo by field
                        // name. An empty body makes fromJson return null, which reaches the same
                        // failure message as malformed JSON.
                        info = gson.fromJson(json, VideoInfo.class);
                    } catch (IOException e) {
                        callback.onError("网络错误: " + e.getMessage());
                        return;
                    } catch (JsonParseException e) {
                        // Turning the syntax error into null lets malformed JSON and an empty body
                        // share one error path below.
                        info = null;
                    }
                    // A non-null info only means the JSON parsed; the caller still checks the
                    // service's own code and msg.
                    if (info != null) {
                        callback.onSuccess(info);
                    } else {
                        callback.onError("解析失败: 响应不是有效的JSON");
                    }
                } else {
                    // The body is closed explicitly here because this path never reads it.
                    response.close();
                    // For example, a 404 yields "请求失败: 404".
                    callback.onError("请求失败: " + response.code());
                }
            }
        });
    }

    /**
     * 解析图片集作品
     */
    public void parseImages(String url, ParseCallback<ImagesInfo> callback) {
        // Same flow as parseVideo, but against the image endpoint and decoded into ImagesInfo.
        String requestUrl = HttpUrl.parse(BASE_URL_IMAGE).newBuilder()
                .addQueryParameter("key", API_KEY)
                .addQueryParameter("url", url)
                .build()
                .toString();

        Request request = new Request.Builder()
                .url(requestUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError("网络错误: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ImagesInfo info;
                    try {
                        String json = response.body().string();
                        Log.d("ApiService", "Images response: " + json);
                        // A missing images array leaves getImages() null rather than empty, so
                        // callers test for both.
                        info = gson.fromJson(json, ImagesInfo.class);
                    } catch (IOException e) {
                        callback.onError("网络错误: " + e.getMessage());
                        return;
                    } catch (JsonParseException e) {
                        info = null;
                    }
                    if (info != null) {
                        callback.onSuccess(info);
                    } else {
                        callback.onError("解析失败: 响应不是有效的JSON");
                    }
                } else {
                    response.close();
                    callback.onError("请求失败: " + response.code());
                }
            }
        });
    }
}
