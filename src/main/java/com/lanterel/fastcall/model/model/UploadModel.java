/*
 * Uploads files or raw bytes to Qiniu storage and returns the stored key as an RxJava Flowable.
 * Each upload first asks the API service from RetrofitClient for an upload token of a given type,
 * then flatMaps the returned QiNiu key and token into a Flowable that drives CacheManager's shared
 * upload manager and reports through its completion handler. Nothing is requested until a caller
 * subscribes.
 */
package com.lanterel.fastcall.model.model;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.QiNiu;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

@SuppressWarnings("all")
public class UploadModel {

    /**
     * Each wrapper down to upIdCardPhoto only fixes the type string sent with the token request;
     * the parameter name voice or avatar does not restrict the file kind.
     */
    public static Flowable<String> uploadVoice(String user_id, final File voice) {
        return upload(user_id, voice, "voice");
    }

    public static Flowable<String> uploadVideo(String user_id, final File voice) {
        return upload(user_id, voice, "video");
    }

    public static Flowable<String> uploadVerifyVideo(String user_id, File voice) {
        return upload(user_id, voice, "verify_video");
    }

    public static Flowable<String> uploadAvatar(String user_id, final File avatar) {
        return upload(user_id, avatar, "head");
    }

    public static Flowable<String> uploadAlbum(String user_id, final File avatar) {
        return upload(user_id, avatar, "album");
    }

    public static Flowable<String> uploadVerifyPhoto(String user_id, final File avatar) {
        return upload(user_id, avatar, "verify_photo");
    }

    public static Flowable<String> upIdCardPhoto(String user_id, final File avatar) {
        return upload(user_id, avatar, "id_card");
    }


    /**
     * Unlike upload, takes the user id from App's current user and uploads an in-memory byte array
     * under the "sexy" type, without logging the result.
     */
    public static Flowable<String> uploadYellow(final byte[] data) {
        User user = App.getInstance().getCurrentUser();
        return RetrofitClient.getInstance().getApiService()
                .getUploadToken(user.getId(), "sexy")
                .flatMap(new Function<QiNiu, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(final QiNiu qiNiu) throws Exception {
                        // Flowable.create runs subscribe once per subscriber, so subscribing twice
                        // starts two uploads with the same key and token.
                        return Flowable.create(new FlowableOnSubscribe<String>() {
                            @Override
                            public void subscribe(final FlowableEmitter<String> emitter) throws Exception {
                                CacheManager.getInstance().uploadManager.put(data, qiNiu.getKey(), qiNiu.getToken(), new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // Success emits the key from the handler; failure becomes
                                        // an error whose message joins key, info and response.
                                        if (info.isOK()) {
                                            emitter.onNext(key);
                                        } else {
                                            emitter.onError(new Throwable("key:" + key + "  info:" + info + "  response:" + response));
                                        }
                                    }
                                }, null);
                            }
                        }, BackpressureStrategy.BUFFER);

                    }
                }).compose(RxHelper.<String>ioToMainTransformer());
    }


    /**
     * Core path: token request for user_id and type, then a file upload with the returned key and
     * token; the resulting Flowable emits the stored key or fails, with RxHelper's
     * ioToMainTransformer applied to the whole chain.
     */
    public static Flowable<String> upload(final String user_id, final File voice, final String type) {
        return RetrofitClient.getInstance().getApiService()
                .getUploadToken(user_id, type)
                .flatMap(new Function<QiNiu, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(final QiNiu qiNiu) throws Exception {
                        return Flowable.create(new FlowableOnSubscribe<String>() {
                            @Override
                            public void subscribe(final FlowableEmitter<String> emitter) throws Exception {
                                // The upload starts inside subscribe, so it runs only once flatMap
                                // subscribes after the token arrives; BUFFER keeps the emitted key
                                // if downstream has not requested it yet.
                                CacheManager.getInstance().uploadManager.put(voice, qiNiu.getKey(), qiNiu.getToken(), new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // Every completion, success or failure, is logged raw with
                                        // key, info and response before being routed to the
                                        // emitter.
                                        LogUtils.logErrorRaw("key==" + key + "-----info==" + info.toString() + "----res==" + response);
                                        if (info.isOK()) {
                                            emitter.onNext(key);
                                        } else {
                                            emitter.onError(new Throwable("key:" + key + "  info:" + info + "  response:" + response));
                                        }
                                    }
                                }, null);
                            }
                        }, BackpressureStrategy.BUFFER);

                    }
                }).compose(RxHelper.<String>ioToMainTransformer());
    }

}
