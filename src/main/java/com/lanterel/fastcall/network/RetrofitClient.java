/*
 * Builds and holds the OkHttpClient and Retrofit pair used for API calls. The constructor must
 * configure OkHttp first because initRetrofit reads the okHttpClient field, and getInstance
 * creates the shared instance lazily under a class lock. The HTTP client adds a disk cache under
 * the app cache directory and one interceptor that forces cache reads while offline and rewrites
 * response Cache-Control headers. Callers obtain the Retrofit-generated ApiService through
 * getApiService.
 */
package com.lanterel.fastcall.network;

import android.util.Log;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.network.api.ApiService;
import com.lanterel.fastcall.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private static RetrofitClient instance;
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;

    /**
     * Evaluated when the class is first loaded, so App.getInstance() must already return the
     * application object by then.
     */
    public static final String DATA_DIR = App.getInstance().getCacheDir().getAbsolutePath() + File.separator + "data";
    public static final String NET_CACHE_DIR = DATA_DIR + "/NetCache"; //网络缓存目录

    public static RetrofitClient getInstance() {
        synchronized (RetrofitClient.class) {
            if (instance == null) {
                instance = new RetrofitClient();
            }
        }
        return instance;
    }

    public RetrofitClient() {
        initOkHttp();
        initRetrofit();
    }

    /**
     * 初始化okHttpClient
     */
    private void initOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        File cacheFile = new File(NET_CACHE_DIR);
        // 1024 * 1024 * 50 = 52,428,800 bytes, the size OkHttp keeps on disk before evicting
        // entries.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 50); //50Mb 缓存的大小

        // 获取重写缓存和重写header的拦截器
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                Log.d("RequestUrl", request.url().toString());

                // FORCE_CACHE makes OkHttp answer only from the cache; with nothing cached it
                // returns a 504 instead of going to the network.
                if (!ToastUtils.isNetworkAvailable()) { //判断是否有可用网络,没有则设置只读缓存
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }

                Response response = chain.proceed(request);

                //连不上网络时显示一个toast
                if (!ToastUtils.isNetworkAvailable()) {
                    ToastUtils.showToast((CharSequence) "网络不可用");
                }

                //这里设置缓存相关属性
                if (ToastUtils.isNetworkAvailable()) {
                    // 如果有网络,每次都从网络中获取数据
                    int maxAge = 0; //缓存数据保存的时间,单位秒
                    response = response.newBuilder().header("Cache-Control", "public, max-age=" + maxAge)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    // 没有网络的情况下，直接获取缓存的数据
                    int maxStale = 60 * 60 * 24 * 28; //缓存数据保存的时间,单位秒，保存28天
                    // 60*60*24*28 = 2,419,200 seconds, so offline reads accept entries up to 28
                    // days past expiry.
                    response = response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .removeHeader("Pragma")
                            .build();
                }
                return response;
            }
        };

        // The same instance runs at two levels. As an application interceptor it runs on every
        // call. As a network interceptor it runs only when a request actually reaches the network.
        // So the URL can be logged and headers rewritten twice per request.
        builder.addNetworkInterceptor(cacheInterceptor);
        builder.addInterceptor(cacheInterceptor);
        builder.cache(cache);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        okHttpClient = builder.build();
    }

    /**
     * 初始化Retrofit
     */
    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 服务端地址：系统属性 fastcall.baseUrl，默认 ApiService.BASE_URL
     */
    public static String getBaseUrl() {
        // A system property set before the first getInstance call redirects all relative paths;
        // its value must end in a slash for Retrofit to accept it.
        return System.getProperty("fastcall.baseUrl", ApiService.BASE_URL);
    }

    /**
     * 获取ApiService接口对象
     *
     * @return ApiService
     */
    public ApiService getApiService() {
        // Each call returns a new proxy over the shared Retrofit instance.
        return retrofit.create(ApiService.class);
    }

}
