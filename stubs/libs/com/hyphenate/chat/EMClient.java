// Stand-in for Easemob's EMClient: the chat account of this device, kept in memory; login stores the user, logout clears it.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final int INVALID_USER_NAME = 101;
    private static final int INVALID_PASSWORD = 102;

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void login(String user, String pwd, EMCallBack callback) {
        if (user == null || user.length() == 0) {
            callback.onError(INVALID_USER_NAME, "invalid user name");
            return;
        }
        if (pwd == null || pwd.length() == 0) {
            callback.onError(INVALID_PASSWORD, "invalid password");
            return;
        }
        currentUser = user;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The logged-in user, or null when nobody is logged in. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
