/*
 * Builds an OkHttp client with a 50 MB disk cache and a cache-rewriting interceptor, then a
 * Retrofit instance on top of that client, and finally the API proxy. init runs these three steps
 * in the one order that works: buildRetrofit reads okHttpClient and createApi reads retrofit.
 * While connected, responses are marked max-age=0; while offline, requests are forced to the cache
 * and stale copies up to four weeks old are accepted.
 */
package com.lanterel.fastcall.network2;

import android.util.Log;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.network.GsonConverterFactory;
import com.lanterel.fastcall.network.api.ApiService;
import com.lanterel.fastcall.utils.DeviceUtils2;
import com.lanterel.fastcall.utils.NetworkUtils;
import com.lanterel.fastcall.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    /**
     * Computed when the class is first loaded, so App.getInstance() must already return a live
     * instance by then.
     */
    public static final String CACHE_DIR = App.getInstance().getCacheDir().getAbsolutePath() + File.separator + "data";
    public static final String NET_CACHE_DIR = CACHE_DIR + "/NetCache";

    private ApiService apiService;
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;

    public void buildRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://api.service.example/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public void init() {
        buildOkHttpClient();
        buildRetrofit();
        createApi();
    }

    public void createApi() {
        // Creates the proxy from the ApiService imported from the network.api package, not the
        // interface declared beside this class.
        apiService = retrofit.create(ApiService.class);
    }

    private void buildOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        File cacheFile = new File(NET_CACHE_DIR);
        // 50 * 1024 * 1024 = 52,428,800 bytes at most on disk.
        Cache cache = new Cache(cacheFile, 50 * 1024 * 1024);

        Interceptor logInterceptor =
                new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        Log.d("RequestUrl", request.url().toString());
                        //无网络时，强制使用缓存
                        if (!DeviceUtils2.isConnected()) {
                            // With FORCE_CACHE, OkHttp answers from the cache only, and returns a
                            // 504 response when nothing usable is cached.
                            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                        }
                        Response response = chain.proceed(request);
                        // This is a second connectivity check, made after the response arrives; it
                        // only shows a toast and does not change the response.
                        if (!NetworkUtils.isAvailable(App.getInstance())) {
                            ToastUtils.show((CharSequence) "网络不可用");
                        }
                        //有网络时在响应头中设置Cache-Control，max-age为0
                        if (DeviceUtils2.isConnected()) {
                            // max-age=0 makes a stored copy stale at once, so an online request
                            // revalidates with the server instead of reusing it.
                            int maxAge = 0;
                            response = response.newBuilder().header("Cache-Control", "public, max-age=" + maxAge)
                                    .removeHeader("Pragma").build();
                        } //无网络时，设置超时为4周
                        else {
                            // 60*60*24*28 = 2,419,200 seconds, which is 28 days of allowed
                            // staleness.
                            int maxStale = 60 * 60 * 24 * 28;
                            response = response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .removeHeader("Pragma").build();
                        }
                        return response;
                    }
                };
        /**
         * 设置拦截器
         */
        builder.addNetworkInterceptor(logInterceptor);
        // The same interceptor is also an application interceptor, so it runs once per call, cache
        // hits included. As a network interceptor it runs for each network request, and the
        // headers it rewrites there are the ones the cache stores.
        builder.addInterceptor(logInterceptor);
        builder.cache(cache);//设置缓存目录
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        okHttpClient = builder.build();
    }

}
