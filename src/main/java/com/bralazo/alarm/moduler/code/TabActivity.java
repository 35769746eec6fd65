/*
 * Hosts a FragmentTabHost whose two tabs each create a list fragment. It also offers files, the
 * helper those fragments call to turn a folder under external storage into row items. The order of
 * addTab fixes the indexes: the recordings tab is index 0 and the funny tab is index 1.
 */
package com.bralazo.alarm.moduler.code;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;

import com.bralazo.alarm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two tabs: the recordings and the funny recordings, one row per file of their folder.
 */
public class TabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity);

        FragmentTabHost tabHost = findViewById(android.R.id.tabhost);
        // setup must come before addTab. The tab fragments are placed in the tab_content
        // container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);
        tabHost.addTab(tabHost.newTabSpec("recordings").setIndicator(getString(R.string.tab_recordings)),
                Fragment_All_Recording.class, null);
        tabHost.addTab(tabHost.newTabSpec("funny").setIndicator(getString(R.string.tab_funny_recordings)),
                Fragment_All_Funny_Recording.class, null);
    }

    /**
     * One item per file in the folder of external storage, by name in name order; none when the
     * folder is missing.
     */
    static List<All_Record_File_Module> files(String folder) {
        List<All_Record_File_Module> items = new ArrayList<>();
        // The folder is appended as is, so callers pass it with a leading slash, as in "/Atechnos
        // Alarm Recording". list() gives null when the path is missing or is not a directory.
        String[] names = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folder).list();
        if (names != null) {
            // File.list promises no order. Plain String order puts names made of equal-length
            // digit runs in numeric order.
            Arrays.sort(names);
            for (String name : names) {
                items.add(new All_Record_File_Module(name));
            }
        }
        return items;
    }
}
