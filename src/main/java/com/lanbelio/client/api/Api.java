/*
 * Wraps the server's HTTP API as Retrofit calls that return RxJava Observables with Gson-parsed
 * results. getInstance keeps one Api for the current GlobalConstants.API and rebuilds it whenever
 * that value differs from the address the instance was built with. Each public method passes its
 * arguments straight to the Service interface, except upload, which first wraps the id and the
 * file as multipart parts. Every request goes through an OkHttp interceptor that copies
 * Commons.getHeaders() onto it when it is sent.
 */
package com.lanbelio.client.api;

import com.google.gson.JsonObject;
import com.lanbelio.client.api.result.CircleResult;
import com.lanbelio.client.api.result.CollectYNResult;
import com.lanbelio.client.api.result.ContactsResult;
import com.lanbelio.client.api.result.GroupInfoArrayResult;
import com.lanbelio.client.api.result.HomeImagesResult;
import com.lanbelio.client.api.result.InfoUpdateResult;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.api.result.UploadResult;
import com.lanbelio.client.bean.UrlCheckResult;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.GlobalConstants;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * 服务端接口。地址为 GlobalConstants.API，每个请求都带上 Commons.getHeaders() 的请求头；
 * API 改变后下一次 getInstance() 会按新地址重建。
 */
public class Api {

    interface Service {
        @GET("contacts")
        Observable<ContactsResult> getContacts(@Query("valid") String valid);

        @GET("circle")
        Observable<CircleResult> getCircle(@QueryMap Map<String, String> params);

        @GET("user/info")
        Observable<InfoUpdateResult> getUserInfo(@QueryMap Map<String, String> params);

        @GET("url/check")
        Observable<UrlCheckResult> getUrlCheckResult(@Query("url") String url, @Query("type") String type);

        @GET("home/images")
        Observable<HomeImagesResult> getHomeSchool(@Query("page") String page, @Query("pageSize") String pageSize,
                                                   @Query("imagetype") int imagetype, @Query("studioHome") String studioHome);

        @FormUrlEncoded
        @POST("collect")
        Observable<CollectYNResult> collect(@FieldMap Map<String, String> params);

        @GET("groups/search")
        Observable<GroupInfoArrayResult> getGroupsSearchByCode(@Query("code") String code);

        @FormUrlEncoded
        @POST("groups/enter")
        Observable<Result> enterGroup(@Field("im_group_id") String imGroupId, @Field("userid") String userId);

        @FormUrlEncoded
        @POST("groups/exit")
        Observable<Result> exitGroup(@Field("im_group_id") String groupId, @Field("userid") String userId);

        /**
         * Returned as a raw JsonObject rather than a Result subclass, so callers read status and
         * datas themselves.
         */
        @GET("reddot")
        Observable<JsonObject> getRedDot();

        @Multipart
        @POST("upload")
        Observable<UploadResult> upload(@Part("id") RequestBody id, @Part MultipartBody.Part file);
    }

    private static Api instance;
    /**
     * The address this instance was built for; getInstance compares it with GlobalConstants.API to
     * decide whether to rebuild.
     */
    private final String baseUrl;
    private final Service service;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // Headers are read on each request, not once at construction, so values changed
                // after the client is built are still sent.
                Request.Builder builder = chain.request().newBuilder();
                for (Map.Entry<String, String> header : Commons.getHeaders().entrySet()) {
                    // Request.Builder.header replaces any header of the same name already on the
                    // request instead of adding a second one.
                    builder.header(header.getKey(), header.getValue());
                }
                return chain.proceed(builder.build());
            }
        }).build();
        // Retrofit refuses a baseUrl whose path does not end with a slash. The Gson converter
        // parses JSON bodies, and the RxJava call adapter lets Service methods return Observables.
        service = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(Service.class);
    }

    /**
     * synchronized so two threads cannot both see a stale instance and build separate clients at
     * the same time.
     */
    public static synchronized Api getInstance() {
        // For example, if API changes from one host to another, the next call builds a new client
        // and Service; Observables obtained earlier still target the old host.
        if (instance == null || !instance.baseUrl.equals(GlobalConstants.API)) {
            instance = new Api(GlobalConstants.API);
        }
        return instance;
    }

    /**
     * valid 是本地名单的版本；与服务端不同时 is_clear 为 1 并带完整名单
     */
    public Observable<ContactsResult> getContacts(String valid) {
        return service.getContacts(valid);
    }

    public Observable<CircleResult> getCircle(Map<String, String> params) {
        return service.getCircle(params);
    }

    public Observable<InfoUpdateResult> getUserInfo(Map<String, String> params) {
        return service.getUserInfo(params);
    }

    public Observable<UrlCheckResult> getUrlCheckResult(String url, String type) {
        return service.getUrlCheckResult(url, type);
    }

    public Observable<HomeImagesResult> getHomeSchool(String page, String pageSize, int imagetype, String studioHome) {
        return service.getHomeSchool(page, pageSize, imagetype, studioHome);
    }

    /**
     * optype 1 收藏（返回 collectid），optype 2 按 collectid 取消收藏
     */
    public Observable<CollectYNResult> collect(Map<String, String> params) {
        return service.collect(params);
    }

    public Observable<GroupInfoArrayResult> getGroupsSearchByCode(String code) {
        return service.getGroupsSearchByCode(code);
    }

    public Observable<Result> enterGroup(String imGroupId, String userId) {
        return service.enterGroup(imGroupId, userId);
    }

    public Observable<Result> exitGroup(String groupId, String userId) {
        return service.exitGroup(groupId, userId);
    }

    /**
     * 红点信息：{"status":0,"datas":{...}}
     */
    public Observable<JsonObject> getRedDot() {
        return service.getRedDot();
    }

    /**
     * 上传一个文件，id 是本地上传记录的 id；成功的结果带文件的 url
     */
    public Observable<UploadResult> upload(String id, File file) {
        // The file is streamed as raw bytes under the form name "file", with its own name as the
        // filename; the id goes as a plain-text part named "id".
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return service.upload(RequestBody.create(MediaType.parse("text/plain"), id),
                MultipartBody.Part.createFormData("file", file.getName(), body));
    }
}
