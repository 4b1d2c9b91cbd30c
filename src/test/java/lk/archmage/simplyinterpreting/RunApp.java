/*
 * Drives the launcher screen through Robolectric's activity lifecycle, pumps the main looper until
 * the list is ready, then builds every row from the adapter and prints four of its text fields.
 */
package lk.archmage.simplyinterpreting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: the stand-in server with its data file, then the manifest's launcher activity under
 * Robolectric, and prints the list as the screen shows it. Run with mvn -B test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Runs before the activity starts, so the server property already points at the local
        // server when the screen makes its first requests; a second call reuses the existing
        // server.
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() carries the activity through create, start and resume, so the layout exists
        // before findViewById runs.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ListView list = activity.findViewById(R.id.listviewJobs);
        // Answers arrive on the main looper. The test waits until an empty view is set, treating
        // that as the sign the list is ready, and fails if the wait runs out.
        TestServer.waitFor(() -> list.getEmptyView() != null);
        System.out.println("== " + launch.getComponent().getShortClassName() + ": " + list.getCount() + " open assignments");
        if (list.getCount() == 0) {
            System.out.println(((TextView) list.getEmptyView()).getText());
        }
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so rows that would be off
            // screen are printed too.
            View row = list.getAdapter().getView(i, null, list);
            // Each row layout must contain all four ids; a missing one gives null from
            // findViewById and the cast then throws.
            for (int id : new int[] {R.id.dateTimeTv, R.id.lanuageTv, R.id.noteTv, R.id.facilityNameTv}) {
                System.out.println(((TextView) row.findViewById(id)).getText());
            }
            System.out.println();
        }
    }
}
