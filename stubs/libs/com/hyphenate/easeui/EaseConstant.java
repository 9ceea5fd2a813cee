// Stand-in for EaseUI's EaseConstant: the Intent keys of the chat screens.
package com.hyphenate.easeui;

public class EaseConstant {
    public static final String EXTRA_USER_ID = "userId";
}
