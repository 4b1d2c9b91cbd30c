/*
 * Drives the branches where an action cannot go ahead or gives an empty or odd result, building
 * each screen with Robolectric and JobsTest's helpers and checking the alert, toast, started
 * screen or saved preference that follows. TestServer is started before the class's tests, and
 * answers that arrive asynchronously are awaited with waitFor. Alerts are read from the latest
 * dialog through alertMessage, so each check has to follow the action that opened its alert.
 */
package lk.archmage.simplyinterpreting;

import static lk.archmage.simplyinterpreting.JobsTest.confirmedJobs;
import static lk.archmage.simplyinterpreting.JobsTest.detailsView;
import static lk.archmage.simplyinterpreting.JobsTest.logIn;
import static lk.archmage.simplyinterpreting.JobsTest.mainActivity;
import static lk.archmage.simplyinterpreting.JobsTest.preference;
import static lk.archmage.simplyinterpreting.JobsTest.pull;
import static lk.archmage.simplyinterpreting.JobsTest.row;
import static lk.archmage.simplyinterpreting.JobsTest.sentEmail;
import static lk.archmage.simplyinterpreting.JobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lk.archmage.simplyinterpreting.Models.AvailableAssignmentData;

/** The branches that the jobs rest on: a rejected or incomplete login, no network, no login, and empty answers. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" while the latest dialog is a loading dialog or has been dismissed; otherwise
        // it must be an AlertDialog, whose message is read.
        return dialog instanceof ProgressDialog || !dialog.isShowing() ? "" : shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    static Login loginWith(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.userNameEt)).setText(email);
        ((TextView) login.findViewById(R.id.passwordEt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void anIncompleteOrRejectedLoginShowsItsAlert() throws Exception {
        loginWith("", "");
        // With both fields empty the username alert shows; with a username but no password the
        // password alert shows, both without waiting on the server.
        assertTrue(alertMessage().startsWith("Simply Needs Your Username"));
        loginWith("maria@interpreters.example", "");
        assertTrue(alertMessage().startsWith("Simply Needs Your Password"));

        Login login = loginWith("maria@interpreters.example", "wrong");
        // Wrong details are rejected by the server, so the alert arrives asynchronously and the
        // test waits for it.
        TestServer.waitFor(() -> alertMessage().startsWith("Simply Needs Your Details"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's work finish: both fields are then
        // cleared, no screen is started and no "userData" is saved.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", login.userNameEt.getText().toString());
        assertEquals("", login.passwordEt.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", preference("userData"));
    }

    @Test
    public void withoutANetworkTheAlertShowsAndNothingIsSent() throws Exception {
        logIn("7", "Maria", "Perera");
        MainActivity main = mainActivity();
        DetailsView details = detailsView(main, 0);
        // A row is picked while the network is still up, so the send button is visible and its
        // press below reaches the network check.
        row(main.listviewJobs, 0).findViewById(R.id.btnAddJob).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isInternetAvailable return false for every later check in
        // this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String noNetwork = " No Internet Connection. Please Check your \n Wifi or Mobile Data.";

        details.findViewById(R.id.sendEmailbtn).performClick();
        assertEquals(noNetwork, alertMessage());
        assertNull(shadowOf(details).getNextStartedActivity());

        main.findViewById(R.id.sendEmailSelectedJobbtn).performClick();
        assertEquals(noNetwork, alertMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The picks survive the failed send, so the send button stays visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.sendEmailSelectedJobbtn).getVisibility());

        // A new MainActivity hits the same alert in getAvailableJobList and sends nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(noNetwork, alertMessage());

        loginWith("maria@interpreters.example", "secret7");
        assertEquals(noNetwork, alertMessage());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void withoutALoginTheLoginScreenOpens() throws Exception {
        // No logIn here, so "userData" is absent and every send and the confirmed list lead to
        // Login.
        MainActivity main = mainActivity();
        DetailsView details = detailsView(main, 0);
        details.findViewById(R.id.sendEmailbtn).performClick();
        started(details, Login.class);

        row(main.listviewJobs, 1).findViewById(R.id.btnAddJob).performClick();
        main.findViewById(R.id.sendEmailSelectedJobbtn).performClick();
        started(main, Login.class);

        main.findViewById(R.id.myJobsBtn).performClick();
        MyConfirmedJobList confirmed = started(main, MyConfirmedJobList.class);
        started(confirmed, Login.class);
        // A pull to refresh on the confirmed list leads to Login too.
        pull(confirmed);
        started(confirmed, Login.class);
    }

    @Test
    public void aJobWhoseDateDoesNotParseOpensAndIsMailedWithTheDateAsItCame() throws Exception {
        logIn("7", "Maria", "Perera");
        MainActivity main = mainActivity();
        // A job with only a date and time; refreshEvents replaces the loaded list, so row 0 is
        // this job.
        AvailableAssignmentData job = new AvailableAssignmentData();
        job.setApptDate("to be agreed");
        job.setApptTime("10:00");
        Vector<AvailableAssignmentData> jobs = new Vector<>();
        jobs.add(job);
        main.availableAssignmentAdapter.refreshEvents(jobs);

        DetailsView details = detailsView(main, 0);
        details.findViewById(R.id.sendEmailbtn).performClick();
        assertTrue(sentEmail(details).getStringExtra(Intent.EXTRA_TEXT).contains("to be agreed"));

        row(main.listviewJobs, 0).findViewById(R.id.btnAddJob).performClick();
        main.findViewById(R.id.sendEmailSelectedJobbtn).performClick();
        // In the mail for picked jobs the text is the date, " at ", the time and then "("
        // directly.
        assertTrue(sentEmail(main).getStringExtra(Intent.EXTRA_TEXT).contains("to be agreed at 10:00("));
    }

    @Test
    public void anAddButtonPressedTwiceTakesTheJobBackOut() throws Exception {
        MainActivity main = mainActivity();
        View add = row(main.listviewJobs, 0).findViewById(R.id.btnAddJob);
        add.performClick();
        // The second press takes the pick back: the button returns to plus_2 and, with nothing
        // picked, the send button hides.
        add.performClick();

        assertEquals(R.drawable.plus_2, shadowOf(add.getBackground()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.sendEmailSelectedJobbtn).getVisibility());
    }

    @Test
    public void pickingAllInTheFilterKeepsEveryJob() throws Exception {
        MainActivity main = mainActivity();
        main.findViewById(R.id.filterBtn).performClick();
        SelectJobDetails select = started(main, SelectJobDetails.class);
        // "All" in the language row leaves the saved filter with "" in every field, and isPicked
        // keeps any value for "", so all four jobs list.
        JobsTest.pick(select, 1, "All");
        select.findViewById(R.id.searchBtn).performClick();

        assertEquals("{\"service\":\"\",\"language\":\"\",\"city\":\"\"}", preference("searchData"));
        MainActivity all = started(select, MainActivity.class);
        TestServer.waitFor(() -> all.listviewJobs.getEmptyView() != null);
        assertEquals(4, all.listviewJobs.getCount());
    }

    @Test
    public void onlyPastConfirmedJobsShowTheEmptyMessage() throws Exception {
        logIn("8", "Tom", "Berg");
        MyConfirmedJobList confirmed = confirmedJobs();

        // User 8 gets no rows, and the empty view becomes visible.
        assertEquals(0, confirmed.listviewMyConfirmed.getCount());
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.emptyElement).getVisibility());
    }

    @Test
    public void anUnreachableServerShowsTheErrorToast() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port and closing the socket frees it again, leaving a port
        // with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // serverUrl now sends MainActivity's request to that port, so Volley's error listener
        // runs.
        System.setProperty("server", "http://127.0.0.1:" + closedPort);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error:"));
        } finally {
            // finally calls TestServer.start again even when an assertion above fails.
            TestServer.start();
        }
    }
}
