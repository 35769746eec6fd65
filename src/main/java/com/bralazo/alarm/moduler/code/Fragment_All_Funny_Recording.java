/*
 * A list tab that, once its activity is created, fills itself from TabActivity.files for the funny
 * recording folder and shows the rows through CustomListAdapter_ForFunnyList.
 */
package com.bralazo.alarm.moduler.code;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;

/**
 * The funny recordings tab: one row per file in "Atechnos Alarm Funny Recording".
 */
public class Fragment_All_Funny_Recording extends ListFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new CustomListAdapter_ForFunnyList(getActivity(),
                TabActivity.files("/Atechnos Alarm Funny Recording")));
    }
}
