/*
 * Routes permission results to ComInfoActivity by request code. Code 0 calls requestSdcardSuccess
 * when the permission is granted and requestSdcardFailed when it is denied, other codes are
 * ignored, and needShowRationale always returns false.
 */
package com.cynolia.cfour;

import com.zhy.m.permission.PermissionProxy;

public class ComInfoActivity$$PermissionProxy implements PermissionProxy<ComInfoActivity> {

    @Override
    public void grant(ComInfoActivity source, int requestCode) {
        // Code 0 equals CAMERAORSDCARD in ComInfoActivity, which both the camera request and the
        // storage request use.
        switch (requestCode) {
            case 0:
                source.requestSdcardSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(ComInfoActivity source, int requestCode) {
        switch (requestCode) {
            case 0:
                source.requestSdcardFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
    @Override
    public void rationale(ComInfoActivity source, int requestCode) {
        switch (requestCode) {
            default:
                break;
        }
    }
}
