/*
 * Finds every activity that the app declares for MAIN and LAUNCHER, starts each one with the
 * intent a launcher would send, and checks that its window is shown. Module gets an extra check of
 * its two buttons. The final count fixes the number of launcher entries at four.
 */
package com.bralazo.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: every MAIN/LAUNCHER activity of the manifest opens as Android opens it and is on
 * screen; the Module screen shows its two buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivitiesStartAndShow() throws Exception {
        // setPackage limits the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> started = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // Each intent names one activity explicitly and keeps the action and category of the
            // query.
            Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            assertTrue(activity.getWindow().getDecorView().isShown());
            // Printing the label only helps when reading the test log; it checks nothing.
            System.out.println("started " + info.activityInfo.name + " (" + info.loadLabel(activity.getPackageManager()) + ")");
            // The local class name drops the package prefix, which the contains check below relies
            // on.
            started.add(activity.getLocalClassName());
            if (activity instanceof Module) {
                assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_voice).getVisibility());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.funny_voice).getVisibility());
            }
        }
        // Adding or removing a launcher activity in the manifest must change this count.
        assertEquals(4, started.size());
        assertTrue(started.contains("Module"));
    }
}
