package com.lanterel.fastcall;

import static com.lanterel.fastcall.network.Calls.call;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import appserver.AppServer;

import java.io.File;
import java.io.FileOutputStream;

import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.api.ApiService;

/** Accounts for the coin jobs: a certified goddess and a signed-in man with coins, made through the app's API. */
public final class CoinUsers {

    /** The app's user: a man who has recharged {@code coins}. */
    public static User man(AppServer server, String tel, int coins) throws Exception {
        // Sex 1 makes him a man.
        User man = TestUsers.signUp(server, tel, 1);
        // A zero or negative amount credits nothing.
        if (coins > 0) {
            server.credit(man.getId(), coins);
        }
        // Fetches him again so the returned user carries the credited coins; the sign-up copy was
        // made before the credit.
        man = call(TestUsers.api().getPersionOne(man.getId())).data;
        // Signs him in, so screens started afterwards act as him.
        App.getInstance().setUser(man);
        return man;
    }

    /** A video of this type (2 public, 3 private) the goddess uploaded and the back office passed; its id. */
    public static String video(AppServer server, User goddess, int type) throws Exception {
        // Always the same name in the cache dir, so every call overwrites the last video file.
        File file = new File(App.getInstance().getCacheDir(), "video.mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Closed before the upload so all the bytes are in the file it reads.
        out.close();
        String key = call(UploadModel.uploadVideo(goddess.getId(), file)).data;
        // The type decides public (2) or private (3); the upload key ties the saved video to the
        // uploaded file.
        String id = call(TestUsers.api().saveVideo(goddess.getId(), key, type)).data;
        // Without the pass the video stays under review.
        server.passReview(goddess.getId());
        return id;
    }

    /** Taps a view as a new click and lets the main looper run (ButterKnife takes one click a looper turn). */
    public static void tap(View view) {
        Screens.click(view);
        // Runs what the click posted, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list item at {@code position}. */
    public static void tapItem(RecyclerView list, int position) {
        // Only finds a row that is laid out; unlike tap, the looper is not run afterwards.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
    }
}
