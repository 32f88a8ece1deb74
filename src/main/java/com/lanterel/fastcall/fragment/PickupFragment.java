/*
 * Shows the entry screen for starting a pickup match, styled by the current user's sex, and gates
 * the start button for female users whose play_ident is not 3. On setup it caches the current user
 * and picks male or female background images. For female users it may also open one or both tip
 * dialogs, each of which can be suppressed through a flag stored in default preferences. Tapping
 * start either opens an unlock dialog that leads to an AuthNavigator screen or asks the parent
 * PickupMainFragment to reload its child.
 */
package com.lanterel.fastcall.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.AuthNavigator;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.widget.dialog.CommonDialog;

public class PickupFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.btn_pickup_start)
    Button mBtnStart;
    @BindView(R.id.fl_pickup_root)
    FrameLayout mFlRoot;

    /**
     * Preference keys read with a default of true, so each dialog keeps appearing until the user
     * cancels it with its checkbox ticked.
     */
    private static final String tipsAuthKey = "tips_auth";
    private static final String firstIdentKey = "first_ident";

    /**
     * Cached in initListeners and read by start(), so start decides from the user as it was when
     * the views were set up.
     */
    private User user;

    public PickupFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pickup;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        user = App.getInstance().getCurrentUser();
        // Sex 1 and 2 each pick their own images; any other value keeps the layout's default
        // backgrounds and shows no dialog.
        if (user.getSex() == 1) {
            mFlRoot.setBackgroundResource(R.mipmap.bg_pickup_male);
            mBtnStart.setBackgroundResource(R.mipmap.male_start_pickup_btn);
        } else if (user.getSex() == 2) {
            mFlRoot.setBackgroundResource(R.mipmap.bg_pickup_female);
            mBtnStart.setBackgroundResource(R.mipmap.female_start_pickup_btn);
            // The two checks are independent. A female user with play_ident 1 whose isIdent is
            // true gets both dialogs, one over the other.
            if (user.getPlay_ident() == 1) {
                if (ToastUtils.getDefaultPrefs().getBoolean(tipsAuthKey, true)) {
                    showTipsAuthDialog();
                }
            }
            if(user.isIdent()){
                if (ToastUtils.getDefaultPrefs().getBoolean(firstIdentKey, true)) {
                    showFirstIdentDialog();
                }
            }
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * A female user (sex 2) with play_ident 1 sees the unlock dialog. The same user with
     * play_ident 3, or any user with sex 1, goes straight to the parent. getParentFragment() must
     * be a PickupMainFragment, or the cast throws.
     */
    @OnClick(R.id.btn_pickup_start)
    public void start() {
        if (user.getSex() == 2 && user.getPlay_ident() != 3) {

            final CommonDialog dialog = new CommonDialog(getActivity(), 2);
            dialog.setTitle("功能未解锁");
            dialog.setContent("成为女神，语音视频、文字随心变换\n" +
                    "爱怎么聊就怎么赚！超高平台收益，躺着\n" +
                    "赚钱so easy~！");
            dialog.setPositiveButton(R.string.to_auth, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Re-reads the current user rather than the cached field, so a play_ident that
                    // changed since setup decides the route. A value of 1 or 4 passes 0 to
                    // AuthNavigator; anything else passes 1.
                    User user = App.getInstance().getCurrentUser();
                    if (user.getPlay_ident() == 1 || user.getPlay_ident() == 4) {
                        new AuthNavigator(getActivity(), 0).navigate();
                    } else {
                        new AuthNavigator(getActivity(), 1).navigate();
                    }
                }
            });
            dialog.show();

        } else {
            ((PickupMainFragment) getParentFragment()).loadPickupFragment();
        }
    }

    /**
     * The suppress flag is written only from the cancel listener. It is saved when the dialog is
     * cancelled with the box ticked, including through the submit button's cancel(), and not on
     * any other kind of dismissal.
     */
    private void showTipsAuthDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_tips_auth, null);
        Button btnSubmit = view.findViewById(R.id.btn_tips_auth_submit);
        final CheckBox checkBox = view.findViewById(R.id.cb_tips_auth_show);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (checkBox.isChecked()) {
                            ToastUtils.getDefaultPrefs().edit().putBoolean(tipsAuthKey, false).apply();
                        }
                    }
                })
                .create();
        // requestWindowFeature must come before show(), because the window rejects feature
        // requests once content has been added. Dropping the title leaves only the inflated
        // layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        // The literal is the int 0, a fully transparent color, so the window draws no frame of its
        // own around the inflated layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(00000000));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() is used instead of dismiss() so the cancel listener above runs and can
                // store the checkbox choice before navigating.
                dialog.cancel();
                User user = App.getInstance().getCurrentUser();
                if(user.getPlay_ident() == 1 || user.getPlay_ident() == 4){
                    new AuthNavigator(getActivity(), 0).navigate();
                }else{
                    new AuthNavigator(getActivity(), 1).navigate();
                }
            }
        });
        // Setting the content after show() replaces the dialog's default content with the inflated
        // view.
        dialog.setContentView(view);
    }

    private void showFirstIdentDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_first_ident, null);
        Button btnSubmit = view.findViewById(R.id.btn_first_ident_submit);
        final CheckBox checkBox = view.findViewById(R.id.cb_first_ident_show);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (checkBox.isChecked()) {
                            ToastUtils.getDefaultPrefs().edit().putBoolean(firstIdentKey, false).apply();
                        }
                    }
                })
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(00000000));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog; cancel() is used so the checkbox choice is still stored
                // by the listener.
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
    }
}
