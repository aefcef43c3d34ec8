package com.hpplay.happyplay.lib.listener;

import com.hpplay.happyplay.lib.model.UserBean;

/**
 * Answer of UserManager.getUserInfo; the bean is null when no user is logged in.
 */
public interface UserLoginListener {
    void refreshLogin(UserBean userBean);
}
