/*
 * Routes permission results for MyLifePicActivity by request code: code 0 calls
 * requestSdcardSuccess on a grant and requestSdcardFailed on a denial, and any other code does
 * nothing.
 */
package com.cynolia.pfour;

import com.zhy.m.permission.PermissionProxy;

public class MyLifePicActivity$$PermissionProxy implements PermissionProxy<MyLifePicActivity> {
    public void grant(MyLifePicActivity target, int requestCode) {
      switch (requestCode) {
        case 0:
          target.requestSdcardSuccess();
          break;
        default:
          break;
      }
    }

    public void denied(MyLifePicActivity target, int requestCode) {
      switch (requestCode) {
        case 0:
          target.requestSdcardFailed();
          break;
        default:
          break;
      }
    }

    public void rationale(MyLifePicActivity target, int requestCode) {
      switch (requestCode) {
        default:
          break;
      }
    }

    /**
     * No request code asks for a rationale, so this always returns false.
     */
    public boolean needShowRationale(int requestCode) {
      switch (requestCode) {
        default:
          break;
      }
      return false;
    }
}
