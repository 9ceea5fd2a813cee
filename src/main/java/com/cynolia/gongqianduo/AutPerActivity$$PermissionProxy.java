package com.cynolia.gongqianduo;

import com.zhy.m.permission.PermissionProxy;

/**
 * Routes MPermissions results for request code 0 to AutPerActivity: a grant calls
 * requestSdcardSuccess and a denial calls requestSdcardFailed. Other codes do nothing, and no
 * rationale is ever requested.
 */
public class AutPerActivity$$PermissionProxy implements PermissionProxy<AutPerActivity> {
  @Override
  public void grant(AutPerActivity source, int requestCode) {
    switch(requestCode) {
        case 0:
            source.requestSdcardSuccess();
        break;
    }
  }

  @Override
  public void denied(AutPerActivity source, int requestCode) {
    switch(requestCode) {
        case 0:
            source.requestSdcardFailed();
        break;
    }
  }

  @Override
  public void rationale(AutPerActivity source, int requestCode) {

  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
