/*
 * A view that shows a single User, added to the loading callbacks.
 */
package com.lanterel.fastcall.view;

import com.lanterel.fastcall.model.User;

public interface UserView extends BaseView {
    void showUser(User user);
}
