/*
 * Routes MPermissions results for MyInfoActivity. A grant with request code 0 calls
 * requestSdcardSuccess, a denial calls requestSdcardFailed, and other codes do nothing. No
 * rationale is ever shown because needShowRationale always returns false.
 */
package com.cynolia.pfour;

import com.zhy.m.permission.PermissionProxy;

public class MyInfoActivity$$PermissionProxy implements PermissionProxy<MyInfoActivity> {

    @Override
    public void grant(MyInfoActivity source, int requestCode) {
        switch (requestCode) {
            case 0:
                source.requestSdcardSuccess();
                break;
        }
    }

    @Override
    public void denied(MyInfoActivity source, int requestCode) {
        switch (requestCode) {
            case 0:
                source.requestSdcardFailed();
                break;
        }
    }

    @Override
    public void rationale(MyInfoActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
