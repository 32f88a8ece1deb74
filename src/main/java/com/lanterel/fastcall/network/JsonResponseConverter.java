/*
 * Turns a raw response body into the requested type and maps the server's error replies to
 * ApiException. The body is read once and logged. It is then checked against several bare
 * quoted-string replies in order. If it is an object with code and msg, it is unwrapped to its
 * data field before Gson parses it. Any org.json or Gson syntax failure becomes one generic
 * parse-error ApiException.
 */
package com.lanterel.fastcall.network;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanterel.fastcall.network.exception.ApiException;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Converter;

public class JsonResponseConverter<T> implements Converter {

    private static final String TAG = JsonResponseConverter.class.getSimpleName();
    private final Gson gson;
    private final Type responseType;

    @Override
    public Object convert(Object value) throws IOException {
        return parseResponse((ResponseBody) value);
    }

    JsonResponseConverter(Gson gson, Type responseType) {
        this.gson = gson;
        this.responseType = responseType;
    }

    public T parseResponse(ResponseBody responseBody) throws IOException {
        try {
            // string() consumes the body, so it is read once here and reused by every check below.
            String json = responseBody.string();
            LogUtils.logInfo(JsonResponseConverter.class, "resuct==" + json);
            ToastUtils.logInfo(TAG, json);

            // Uses contains rather than equals, so this marker anywhere in the body yields code
            // -1.
            if (json.contains("\"buy_nomoney\"")) {
                throw new ApiException(-1, "余额不足");
            }

            if (json.equals("\"param_error\"")) {
                throw new ApiException(0, "参数错误");
            }

            if (json.equals("\"fail\"")) {
                throw new ApiException(0, "请求失败");
            }

            if (json.equals("\"exist\"")) {
                throw new ApiException(0, "您已关注过了");
            }

            if (json.equals("\"user_not_exist\"")) {
                throw new ApiException(0, "用户不存在");
            }

            // Catches an empty body and any other quoted string mentioning error that the exact
            // matches above missed.
            if (TextUtils.isEmpty(json) || (json.startsWith("\"") && json.contains("error"))) {
                throw new ApiException(0, "系统错误,请稍后再试");
            }

            JSONTokener tokener = new JSONTokener(json);
            Object value = tokener.nextValue();
            if (value instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) value;
                if (jsonObject.has("code") && jsonObject.has("msg")) {
                    String code = jsonObject.getString("code");
                    if (TextUtils.isEmpty(code) || TextUtils.equals("000000", code)) {
                        // If data is missing or null, json stays the whole envelope and Gson
                        // parses that instead.
                        if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                            Object data = jsonObject.opt("data");
                            json = data.toString();
                        }
                    } else {
                        // Integer.parseInt throws NumberFormatException for a non-numeric code
                        // such as "E01", and neither catch block handles it.
                        throw new ApiException(Integer.parseInt(code.trim()), jsonObject.getString("msg"));
                    }
                }
            }
            // For {"code":"000000","msg":"ok","data":{"id":1}}, only {"id":1} reaches Gson here.
            return gson.fromJson(json, responseType);

        } catch (JSONException e) {
            // 解析失败时统一抛出下方的异常
        } catch (JsonSyntaxException e) {
            // 解析失败时统一抛出下方的异常
        }
        // Reached only from the catch blocks, since a successful parse returns from inside the
        // try.
        throw new ApiException(0, "数据解析错误");
    }
}
