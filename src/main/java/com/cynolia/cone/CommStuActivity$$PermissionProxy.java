/*
 * Routes MPermissions results for CommStuActivity: request code 0 calls requestSdcardSuccess when
 * granted and requestSdcardFailed when denied, and other codes are ignored. needShowRationale
 * returns false for every code, and rationale does nothing.
 */
package com.cynolia.cone;

import com.zhy.m.permission.PermissionProxy;

public class CommStuActivity$$PermissionProxy implements PermissionProxy<CommStuActivity> {

  @Override
  public void grant(CommStuActivity source, int requestCode) {
    switch(requestCode) {
      case 0:
      source.requestSdcardSuccess();
      break;
    default:
      break;
    }
  }

  @Override
  public void denied(CommStuActivity source, int requestCode) {
    switch(requestCode) {
      case 0:
      source.requestSdcardFailed();
      break;
    default:
      break;
    }
  }

  @Override
  public void rationale(CommStuActivity source, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }

}
