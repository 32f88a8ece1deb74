package com.lanterel.fastcall.network;

import android.util.Log;

import c.ac;
import c.ae;
import c.w;
import c.z;

import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.network.api.ApiService;
import com.lanterel.fastcall.utils.DeviceUtils2;
import com.lanterel.fastcall.utils.NetworkUtils;
import com.lanterel.fastcall.utils.ToastUtils2;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private static RetrofitClient instance;
    private Retrofit retrofit;
    private z okHttpClient;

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
        z.a_2 builder = new z.a_2();

        File cacheFile = new File(NET_CACHE_DIR);
        c.c_2 cache = new c.c_2(cacheFile, 1024 * 1024 * 50); //50Mb 缓存的大小

        // 获取重写缓存和重写header的拦截器
        w cacheInterceptor = new w() {
            @Override
            public ae a(w.a_2 chain) throws IOException {
                ac request = chain.a();

                Log.d("RequestUrl", request.a().toString());

                if (!DeviceUtils2.isNetworkConnected()) { //判断是否有可用网络,没有则设置只读缓存
                    request = request.f()
                            .a(c.d_2.b)
                            .d();
                }

                ae response = chain.a(request);

                //连不上网络时显示一个toast
                if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
                    ToastUtils2.show((CharSequence) "网络不可用");
                }

                //这里设置缓存相关属性
                if (DeviceUtils2.isNetworkConnected()) {
                    // 如果有网络,每次都从网络中获取数据
                    int maxAge = 0; //缓存数据保存的时间,单位秒
                    response = response.i().a("Cache-Control", "public, max-age=" + maxAge)
                            .b("Pragma")
                            .a();
                } else {
                    // 没有网络的情况下，直接获取缓存的数据
                    int maxStale = 60 * 60 * 24 * 28; //缓存数据保存的时间,单位秒，保存28天
                    response = response.i().a("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .b("Pragma")
                            .a();
                }
                return response;
            }
        };

        builder.b(cacheInterceptor);
        builder.a(cacheInterceptor);
        builder.a(cache);
        builder.a(10, TimeUnit.SECONDS);
        builder.b(20, TimeUnit.SECONDS);
        builder.c(20, TimeUnit.SECONDS);
        builder.c(true);
        okHttpClient = builder.c();
    }

    /**
     * 初始化Retrofit
     */
    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiService.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 获取ApiService接口对象
     *
     * @return ApiService
     */
    public ApiService getApiService() {
        return retrofit.create(ApiService.class);
    }

}
