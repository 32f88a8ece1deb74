/*
 * Hosts one pickup child fragment in R.id.content_fl and swaps it according to the current user.
 * initData and event 18 put a female- or male-specific child in place, event 23 removes it, and
 * pickupFragment tracks the child this class last placed. Runtime permission results for audio,
 * camera and storage are forwarded to a helper class. Granting them reloads the child, while
 * denial or "never ask again" opens a dialog that sends the user to the app's system settings.
 */
package com.lanterel.fastcall.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PickupMainFragment extends BaseFragment {

    /**
     * The child this class last attached to content_fl. It is null before the first load and after
     * removePickupFragment.
     */
    private Fragment pickupFragment;

    public PickupMainFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pickup_main;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

        // 加载不同类型的界面
        loadPickupFragment();
    }

    /**
     * Without the forwarding call, none of the permission-annotated methods below would be invoked
     * for these results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        PickupPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void handleEvent(int event, Bundle extras) {
        // Events other than 18 and 23 are ignored.
        switch (event) {
            case 18:
                loadPickupFragment();
                break;
            case 23:
                removePickupFragment();
                break;

        }
    }

    /**
     * 加载聊天界面
     */
    private void addPickupFragment() {

        // Replaces the child only when the current one is not already a PickupFragment, so repeat
        // calls keep the existing instance. instanceof is false for null, so the null check does
        // not change the outcome.
        if (pickupFragment == null || !(pickupFragment instanceof PickupFragment)) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            pickupFragment = new PickupFragment();
            ft.replace(R.id.content_fl, pickupFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 加载聊天界面
     */
    public void loadPickupFragment() {
        // Unlike addPickupFragment, this always builds a new child, so each call discards the
        // previous one along with its state; a null user leaves the current child untouched.
        // commitAllowingStateLoss lets the swap happen even after state has been saved, where
        // commit() would throw, at the cost that the change may not survive a restore.
        User user = App.getInstance().getCurrentUser();
        if (user != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if(user.isFemale()){
                pickupFragment = new FemalePickupFragment();
            }else{
                pickupFragment = new MalePickupFragment();
            }
            ft.replace(R.id.content_fl, pickupFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 移除聊天界面
     */
    public void removePickupFragment() {
        // Does nothing when there is no current user or no child. Otherwise it removes the child
        // and clears the field, so the next load starts fresh.
        User user = App.getInstance().getCurrentUser();
        if (user != null) {
            if (pickupFragment != null) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(pickupFragment);
                ft.commitAllowingStateLoss();
                pickupFragment = null;
            }
        }
    }

    /**
     * Runs once all three permissions are granted and reloads the child the same way initData
     * does.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionGranted() {
        loadPickupFragment();
    }

    /**
     * Denial and "never ask again" show the same dialog, whose button opens this app's system
     * settings page so the permissions can be granted there.
     */
    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedDialog() {
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(getActivity()));
            }
        });
        dialog.showDialog(getChildFragmentManager());
    }

    /**
     * Proceeds with the request at once, so no explanation appears before the system prompt is
     * shown again.
     */
    @OnShowRationale({Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationale(PermissionRequest request) {
        request.proceed();
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskAgainDialog() {
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(getActivity()));
            }
        });
        dialog.showDialog(getChildFragmentManager());
    }

}
