/*
 * Maps MPermissions results to TaskReportActivity callbacks by request code. Only code 0, the one
 * the activity uses for both camera and storage requests, is routed; other codes are ignored. No
 * rationale is ever shown because needShowRationale returns false.
 */
package com.cynolia.gongqianduo;

import com.zhy.m.permission.PermissionProxy;

public class TaskReportActivity$$PermissionProxy implements PermissionProxy<TaskReportActivity>
{

    @Override
    public void grant(TaskReportActivity source, int requestCode)
    {
        switch (requestCode)
        {
            case 0:
                source.requestSdcardSuccess();
                break;
        }
    }

    @Override
    public void denied(TaskReportActivity source, int requestCode)
    {
        switch (requestCode)
        {
            case 0:
                source.requestSdcardFailed();
                break;
        }
    }

    @Override
    public void rationale(TaskReportActivity source, int requestCode)
    {

    }

    @Override
    public boolean needShowRationale(int requestCode)
    {
        return false;
    }
}
