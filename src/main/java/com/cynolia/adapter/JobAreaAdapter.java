package com.cynolia.adapter;

import android.content.Context;

import com.cynolia.entity.JobInteBean;
import com.cynolia.http.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Areas of the job intention, to tick: JobInteAdapter's rows over the areas, with the check
 * states in Constants.isJobAreaS.
 */
public class JobAreaAdapter extends JobInteAdapter {
    private static List<JobInteBean.InteL> inteLs = new ArrayList<>();

    public JobAreaAdapter(Context context, List<JobInteBean.InteL> inteLs) {
        super(context, inteLs, Constants.isJobAreaS);
        JobAreaAdapter.inteLs = inteLs;
    }

    /**
     * Ticks the areas the user saved before (is_check "1").
     */
    public static void initJobArea() {
        tick(inteLs, Constants.isJobAreaS);
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return Constants.isJobAreaS;
    }

    public static String jobAreaIDS() {
        return ids(inteLs, Constants.isJobAreaS);
    }
}
