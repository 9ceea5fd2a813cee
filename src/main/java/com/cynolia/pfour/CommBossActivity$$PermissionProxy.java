/*
 * Routes MPermissions results for CommBossActivity: request code 0 sends a grant to
 * requestSdcardSuccess and a denial to requestSdcardFailed. Every other code is ignored, rationale
 * does nothing, and needShowRationale returns false for every code.
 */
package com.cynolia.pfour;

import com.zhy.m.permission.PermissionProxy;

/**
 * Auto generate code
 */
public class CommBossActivity$$PermissionProxy implements PermissionProxy<CommBossActivity> {

    @Override
    public void grant(CommBossActivity source, int requestCode) {
        // Code 0 is CommBossActivity's CAMERAORSDCARD, shared by its camera request and its
        // storage request.
        switch (requestCode){
            case 0:
                source.requestSdcardSuccess();
                break;
        }
    }

    @Override
    public void denied(CommBossActivity source, int requestCode) {
        switch (requestCode){
            case 0:
                source.requestSdcardFailed();
                break;
        }
    }

    @Override
    public void rationale(CommBossActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode){
            case 0:
                return false;
        }
        return false;
    }
}
