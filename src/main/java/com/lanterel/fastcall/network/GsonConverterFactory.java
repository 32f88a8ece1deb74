/*
 * Supplies a Retrofit converter factory whose response bodies all go to JsonResponseConverter with
 * the requested type and a shared Gson. createDefault builds a Gson that reads Date fields from
 * epoch seconds, then passes it through create to the private constructor, which rejects null.
 * Request bodies are not handled here, so the base Converter.Factory behaviour applies to them.
 */
package com.lanterel.fastcall.network;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Date;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    public static GsonConverterFactory createDefault() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        return this.toDate(json, typeOfT, context);
                    }

                    // 秒级时间戳转换为Date
                    public Date toDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        // Date expects milliseconds, so the seconds value is scaled: 1700000000
                        // becomes 1700000000000 ms.
                        return new Date(json.getAsJsonPrimitive().getAsLong() * 1000L);
                    }
                })
                .create();
        return create(gson);
    }

    /**
     * Create an instance using {@code gson}.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A new converter is built on each call with this factory's Gson and the target type;
        // annotations and the Retrofit instance are ignored.
        return new JsonResponseConverter(gson, type); //自定义结果转换处理
    }

}
