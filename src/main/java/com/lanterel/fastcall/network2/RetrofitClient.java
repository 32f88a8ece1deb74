package com.lanterel.fastcall.network2;

import android.util.Log;

import c.ac;
import c.ae;
import c.d_2;
import c.w;
import c.z;

import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.network.GsonConverterFactory;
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
    public static final String CACHE_DIR = App.getInstance().getCacheDir().getAbsolutePath() + File.separator + "data";
    public static final String NET_CACHE_DIR = CACHE_DIR + "/NetCache";

    private ApiService apiService;
    private Retrofit retrofit;
    private z okHttpClient;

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
        apiService = retrofit.create(ApiService.class);
    }

    private void buildOkHttpClient() {
        z.a_2 builder = new z.a_2();

        File cacheFile = new File(NET_CACHE_DIR);
        c.c_2 cache = new c.c_2(cacheFile, 50 * 1024 * 1024);

        w logInterceptor =
                new w() {
                    @Override
                    public ae a(w.a_2 chain) throws IOException {
                        ac request = chain.a();
                        Log.d("RequestUrl", request.a().toString());
                        //无网络时，强制使用缓存
                        if (!DeviceUtils2.isConnected()) {
                            request = request.f().a(d_2.b).d();
                        }
                        ae response = chain.a(request);
                        if (!NetworkUtils.isAvailable(App.getInstance())) {
                            ToastUtils2.show((CharSequence) "网络不可用");
                        }
                        //有网络时在响应头中设置Cache-Control，max-age为0
                        if (DeviceUtils2.isConnected()) {
                            int maxAge = 0;
                            response = response.i().a("Cache-Control", "public, max-age=" + maxAge)
                                    .b("Pragma").a();
                        } //无网络时，设置超时为4周
                        else {
                            int maxStale = 60 * 60 * 24 * 28;
                            response = response.i().a("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .b("Pragma").a();
                        }
                        return response;
                    }
                };
        /**
         * 设置拦截器
         */
        builder.b(logInterceptor);
        builder.a(logInterceptor);
        builder.a(cache);//设置缓存目录
        builder.a(10, TimeUnit.SECONDS);
        builder.b(20, TimeUnit.SECONDS);
        builder.c(20, TimeUnit.SECONDS);
        builder.c(true);
        okHttpClient = builder.c();
    }

}
