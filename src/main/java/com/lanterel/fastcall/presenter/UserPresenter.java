/*
 * Presenter for UserView that adds bindUser, which takes a name and a password, to the
 * BasePresenter behaviour.
 */
package com.lanterel.fastcall.presenter;

import android.content.Context;

import com.lanterel.fastcall.view.UserView;

public class UserPresenter extends BasePresenter<UserView> {

    public UserPresenter(Context context) {
        super(context);
    }

    public void bindUser(String name, String pwd) {
    }
}
