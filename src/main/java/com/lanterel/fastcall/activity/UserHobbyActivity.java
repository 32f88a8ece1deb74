/*
 * Lets the user choose up to three chat abilities from a fixed string array, shown in a grid, and
 * saves them to the current user's profile. Each entry is a Hobby whose isSelected is 1 for
 * unselected and 2 for selected, and selectedCount tracks how many entries hold 2. The starting
 * choices come from a string extra, a tap toggles an entry within the limit, and the save button
 * joins the choices with "_" and sends them. On success a Bundle is posted on the default EventBus
 * before the screen closes.
 */
package com.lanterel.fastcall.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.HobbyAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.Hobby;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserHobbyActivity extends BaseActivity {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.txt_toolbar_right)
    TextView mTxtToolbarRight;

    /**
     * The array's order sets the order of the grid cells and of the names in the saved string.
     */
    @BindArray(R.array.text_hobbys)
    String[] mHobby;
    @BindView(R.id.gv_hobby_list)
    GridView mGvHobbyList;

    public final static String HOBBY_EXTRA = "hobby";

    /**
     * Holds one Hobby for each array entry at the same index, so a grid position maps straight to
     * an element here.
     */
    private List<Hobby> hobbyList = new ArrayList<>();
    /**
     * Counts the entries in hobbyList set to 2; the click handler keeps it equal to that number.
     */
    private int selectedCount = 0;

    @Override
    protected void initContentView(Bundle savedInstanceState, String value) {
        setContentView(R.layout.user_activity_hobby);
    }


    @Override
    protected void initViews() {
        mTxtToolbarTitle.setText("选择聊天能力");
        mTxtToolbarRight.setText("保存");
        mTxtToolbarRight.setVisibility(View.VISIBLE);
        // The extra holds the choices saved before; it may be null or empty, and then nothing
        // starts selected.
        String liaotian = getIntent().getStringExtra(HOBBY_EXTRA);
        for (String str : mHobby) {
            Hobby h = new Hobby();
            h.setHobbycontent(str);
            if (!TextUtils.isEmpty(liaotian)) {
                // This is a substring test, not an exact match: with the extra "ab_cd", an entry
                // "ab" and an entry "b" would both start selected.
                if (!liaotian.contains(str)) {
                    h.setIsSelected(1);
                } else {
                    h.setIsSelected(2);
                    selectedCount++;
                }
            }else{
                h.setIsSelected(1);
            }
            hobbyList.add(h);
        }
        final HobbyAdapter adapter = new HobbyAdapter(this, hobbyList);
        mGvHobbyList.setAdapter(adapter);
        // A transparent selector hides the default press highlight, so selection is shown only by
        // how the adapter draws each entry's state.
        mGvHobbyList.setFocusable(false);
        mGvHobbyList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGvHobbyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Hobby h = hobbyList.get(position);
                // A tap on an unselected entry selects it only while fewer than three are chosen:
                // with three chosen, a fourth tap shows the toast and changes nothing.
                if (h.getIsSelected() == 1) {
                    if (selectedCount < 3) {
                        selectedCount++;
                        h.setIsSelected(2);
                    } else {
                        ToastUtils.showToast((CharSequence) "最多选择3个");
                    }
                } else {
                    // A tap on a selected entry always clears it, so the count drops by one, for
                    // example from 3 to 2.
                    selectedCount--;
                    h.setIsSelected(1);
                }
                // The same object is stored back into the list; notifyDataSetChanged makes the
                // grid redraw every cell with the new state.
                hobbyList.set(position, h);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Walks the list in array order and joins the selected names, so selecting "A" and "C" gives
     * "A_C".
     */
    @OnClick(R.id.txt_toolbar_right)
    public void save() {
        String hobbys = "";
        for (Hobby h : hobbyList) {
            if (h.getIsSelected() == 2) {
                if (hobbys.equals("")) {
                    hobbys = h.getHobbycontent();
                } else {
                    hobbys = hobbys + "_" + h.getHobbycontent();
                }
            }
        }
        // With nothing selected the string stays empty, so a toast is shown and no request is
        // sent.
        if (TextUtils.isEmpty(hobbys)) {
            ToastUtils.showToast((CharSequence) "请至少选择1种聊天能力");
        } else {
            saveHobby(hobbys);
        }
    }

    private void saveHobby(final String hobbys) {
        User user = App.getInstance().getCurrentUser();
        // A new User carrying only the id and the ability string is what gets sent to the server
        // as JSON.
        final User u = new User();
        u.setId(user.getId());
        u.setSup_ability(hobbys);
        // The request is registered with addDisposable, so the base activity can dispose of it.
        addDisposable(RetrofitClient.getInstance().getApiService().editData(JsonUtils.toJson(u))
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // Listeners receive the new value under "liaotian", with 41 in
                        // "event_bus_code" to mark the kind of event; the screen closes only after
                        // the post.
                        Bundle bundle = new Bundle();
                        bundle.putString("liaotian", hobbys);
                        bundle.putInt("event_bus_code", 41);
                        EventBus.getDefault().post(bundle);
                        finish();
                    }

                    // Errors are ignored, so the screen stays open with the choices unchanged and
                    // the user may save again.
                    @Override
                    public void onError(int errCode, String errMsg) {

                    }
                }));
    }
}
