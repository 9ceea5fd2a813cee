// Stand-in for Easemob's EMGroupManager: there are no groups on this device, so loading them does nothing.
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}
