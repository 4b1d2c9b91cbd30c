/*
 * Walks each user action, from the launcher screen on, through Robolectric against TestServer, and
 * holds the helpers that ErrorPathsTest imports. Screens are built the way Android would start
 * them: started takes the next intent an activity recorded, checks its target class and builds
 * that class from it, so each call consumes one start. Asynchronous loads are awaited through
 * TestServer.waitFor with a condition only a parsed answer meets, such as a non-null empty view. A
 * user is logged in by writing "userData" directly, skipping the login screen.
 */
package lk.archmage.simplyinterpreting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lk.archmage.simplyinterpreting.Common.ManageSharedPreference;
import lk.archmage.simplyinterpreting.Models.LoginUserData;

/** One test for each thing a person does in the app, from the launcher on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    static MainActivity mainActivity() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getEmptyView stays null until MainActivity has parsed an answer, so the list is filled
        // when this returns.
        TestServer.waitFor(() -> main.listviewJobs.getEmptyView() != null);
        return main;
    }

    static View row(ListView list, int position) {
        // Asks the adapter for a fresh row view instead of a drawn child, so a row exists whether
        // or not the list has been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of the date, language, facility, address, city, zip, note, phone and patient views. */
    static void assertShows(Activity activity, String... texts) {
        // The ids line up with the texts in order; passing fewer texts checks only the first
        // views, as the details test does by leaving out the patient.
        int[] ids = {R.id.dateTv, R.id.lanuageTv2, R.id.nameTv2, R.id.addressTv2, R.id.cityTv2, R.id.zipcoedTv2, R.id.noteTv2, R.id.phoneTv2, R.id.patientTv2};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], text(activity.getWindow().getDecorView(), ids[i]));
        }
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The activity that the given one started last, built as Android would build it. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the recorded list, so each start can be read
        // once; the class check fails the test if a different screen started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static DetailsView detailsView(MainActivity main, int position) {
        // Tapping the row's layout, not its add button, opens the details.
        row(main.listviewJobs, position).findViewById(R.id.linerLayoutJobList).performClick();
        return started(main, DetailsView.class);
    }

    static void logIn(String userId, String first, String last) {
        LoginUserData user = new LoginUserData();
        user.setUserId(userId);
        user.setFirstName(first);
        user.setLastName(last);
        // Only the id and names are set; Gson leaves the null fields out of the JSON.
        ManageSharedPreference.setSharedPreferences(RuntimeEnvironment.getApplication(), user, "userData");
    }

    static String preference(String key) {
        // Absent keys read as "", which is what the tests compare against when nothing was saved.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    /** The ACTION_SEND inside the chooser that the activity started last. */
    static Intent sentEmail(Activity from) {
        // The activity starts a chooser wrapping the send intent under EXTRA_INTENT; both actions
        // and the first recipient are checked before the mail is returned.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("scheduling@agency.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        return email;
    }

    @Test
    public void browseListsTheOpenJobsOfTheServer() throws Exception {
        ListView list = mainActivity().listviewJobs;

        // With no saved filter, all four jobs the server sends are listed.
        assertEquals(4, list.getCount());
        View first = row(list, 0);
        // The date line joins date, " at ", time and, in parentheses, city and zip.
        assertEquals("Mar 05, 2099 at 10:00 (Springfield, 11111)", text(first, R.id.dateTimeTv));
        assertEquals("Spanish, S, Medical", text(first, R.id.lanuageTv));
        assertEquals("Note :- Bring ID", text(first, R.id.noteTv));
        assertEquals("City Clinic", text(first, R.id.facilityNameTv));
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
    }

    /** Picks the options in the picker of the given row of the filter form, then OK. */
    static void pick(SelectJobDetails select, int formRow, String... options) {
        // The form's rows are the recycler's children; the tests pick services in row 0, languages
        // in row 1 and cities in row 2.
        select.recyclerView.getChildAt(formRow).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (String option : options) {
            for (int i = 0; i < items.getCount(); i++) {
                // Each match is clicked once in the multi-choice list; an option not in the list
                // is skipped without failing.
                if (items.getItemAtPosition(i).equals(option)) items.performItemClick(null, i, i);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the OK press finish, so the form row shows its new picks
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterSavesThePicksAndTheListKeepsOnlyMatches() throws Exception {
        MainActivity main = mainActivity();
        main.findViewById(R.id.filterBtn).performClick();
        SelectJobDetails select = started(main, SelectJobDetails.class);
        pick(select, 1, "Spanish", "Tamil");
        pick(select, 2, "Springfield");
        select.findViewById(R.id.searchBtn).performClick();

        // Search saves the filter, finishes the form and starts a new MainActivity.
        assertTrue(select.isFinishing());
        // The two languages are saved joined by ", " and the untouched service as "", the form
        // isPicked reads.
        assertEquals("{\"service\":\"\",\"language\":\"Spanish, Tamil\",\"city\":\"Springfield\"}", preference("searchData"));
        MainActivity filtered = started(select, MainActivity.class);
        TestServer.waitFor(() -> filtered.listviewJobs.getEmptyView() != null);
        // Only the Spanish and Tamil jobs in the picked city pass, two of four; Tamil is second.
        assertEquals(2, filtered.listviewJobs.getCount());
        assertEquals("Tamil, S, Medical", text(row(filtered.listviewJobs, 1), R.id.lanuageTv));

        // Reopened, the pickers show the saved picks; Cancel keeps them as saved.
        filtered.findViewById(R.id.filterBtn).performClick();
        SelectJobDetails again = started(filtered, SelectJobDetails.class);
        // Reopened, a row shows its label, a line break and the saved picks.
        assertEquals("Language\nSpanish, Tamil", ((TextView) again.recyclerView.getChildAt(1)).getText().toString());
        pick(again, 0, "MC");
        // Cancel drops the MC pick: searchData is unchanged and MainActivity is started again.
        again.findViewById(R.id.cancelBtn).performClick();
        assertEquals("{\"service\":\"\",\"language\":\"Spanish, Tamil\",\"city\":\"Springfield\"}", preference("searchData"));
        started(again, MainActivity.class);
    }

    @Test
    public void tappingARowShowsTheJobAndTheUpArrowGoesBack() throws Exception {
        DetailsView details = detailsView(mainActivity(), 1);

        assertShows(details, "Apr 12, 2099 at 14:30", "French - CC - Legal", "County Court", "1 Justice Sq", "Shelbyville", "22222", "Court room 3", "555-0201");

        Toolbar toolbar = details.findViewById(R.id.toolbarDetailsView);
        // Clicking each ImageButton child of the toolbar presses the up arrow, after which the
        // screen is finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(details.isFinishing());
    }

    @Test
    public void sendOnADetailsViewMailsTheJobToTheAgency() throws Exception {
        logIn("7", "Maria", "Perera");
        DetailsView details = detailsView(mainActivity(), 0);
        details.findViewById(R.id.sendEmailbtn).performClick();

        Intent email = sentEmail(details);
        // The subject names the first and last name saved by logIn.
        assertEquals("Job Request by Maria Perera", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body lists date and time, language - service - type, facility, address, city, zip,
        // note and phone, one per line.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Mar 05, 2099 at 10:00\nSpanish - S - Medical\nCity Clinic\n12 Oak Ave\nSpringfield\n11111\nBring ID\n555-0200"));
    }

    @Test
    public void severalPickedJobsGoInOneEmail() throws Exception {
        logIn("7", "Maria", "Perera");
        MainActivity main = mainActivity();
        View send = main.findViewById(R.id.sendEmailSelectedJobbtn);
        assertEquals(View.INVISIBLE, send.getVisibility());
        View first = row(main.listviewJobs, 0);
        first.findViewById(R.id.btnAddJob).performClick();
        // A picked row's add button shows plus_3, an unpicked one plus_2.
        assertEquals(R.drawable.plus_3, shadowOf(first.findViewById(R.id.btnAddJob).getBackground()).getCreatedFromResId());
        row(main.listviewJobs, 2).findViewById(R.id.btnAddJob).performClick();
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();

        String body = sentEmail(main).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("Mar 05, 2099 at 10:00(Springfield,11111)\n\nCity Clinic, Spanish, S - Medical"));
        assertTrue(body.contains("May 20, 2099 at 09:15(Ogdenville,33333)\n\nNorth School, Spanish, MC - Education"));
        // Row 1 was not picked, so its job is left out of the mail.
        assertFalse(body.contains("French"));
        // Sending clears the picks: the send button hides and row 0 is back to plus_2.
        assertEquals(View.INVISIBLE, send.getVisibility());
        assertEquals(R.drawable.plus_2, shadowOf(row(main.listviewJobs, 0).findViewById(R.id.btnAddJob).getBackground()).getCreatedFromResId());
    }

    @Test
    public void loginSavesTheUserAndOpensTheList() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.userNameEt)).setText("maria@interpreters.example");
        ((TextView) login.findViewById(R.id.passwordEt)).setText("secret7");
        login.findViewById(R.id.loginBtn).performClick();

        // peekNextStartedActivity leaves the intent in place, so started can still take it.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        started(login, MainActivity.class);
        // The saved JSON carries the user's names and id as the server returned them.
        assertTrue(preference("userData").contains("\"firstName\":\"Maria\",\"lastName\":\"Perera\",\"userId\":\"7\""));
    }

    static MyConfirmedJobList confirmedJobs() throws InterruptedException {
        MainActivity main = mainActivity();
        main.findViewById(R.id.myJobsBtn).performClick();
        MyConfirmedJobList confirmed = started(main, MyConfirmedJobList.class);
        // As with the main list, a non-null empty view marks the parsed answer.
        TestServer.waitFor(() -> confirmed.listviewMyConfirmed.getEmptyView() != null);
        return confirmed;
    }

    static void pull(MyConfirmedJobList confirmed) {
        View pull = confirmed.findViewById(R.id.pullToRefreshMyConfirmed);
        // Down, a move 290 pixels lower and up, sent straight to the pull-to-refresh view, make
        // one downward pull.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    @Test
    public void confirmedJobsFromTodayOnWithTheirPatientAndAPullReloads() throws Exception {
        logIn("7", "Maria", "Perera");
        MyConfirmedJobList confirmed = confirmedJobs();
        ListView list = confirmed.listviewMyConfirmed;

        // User 7 gets two rows, each with its patient.
        assertEquals(2, list.getCount());
        assertEquals("Feb 14, 2099 at 08:30 (Springfield, 11112)", text(row(list, 0), R.id.dateTimeMCTv));
        assertEquals("A. Fernando", text(row(list, 0), R.id.patientMCTv));
        assertEquals("K. Raj", text(row(list, 1), R.id.patientMCTv));

        ListAdapter before = list.getAdapter();
        pull(confirmed);
        // A reload sets a new adapter, so a different adapter object marks the refreshed list; it
        // still holds two rows.
        TestServer.waitFor(() -> list.getAdapter() != before);
        assertEquals(2, list.getCount());
    }

    @Test
    public void tappingAConfirmedJobShowsItWithThePatient() throws Exception {
        logIn("7", "Maria", "Perera");
        MyConfirmedJobList confirmed = confirmedJobs();
        // Tapping the row's layout opens the offer view with the job in its extras.
        row(confirmed.listviewMyConfirmed, 1).findViewById(R.id.linerLayoutJobListMC).performClick();
        MyConfiremedOfferView offer = started(confirmed, MyConfiremedOfferView.class);

        assertShows(offer, "Jul 09, 2099 at 13:00", "Tamil - CC - Legal", "County Court", "1 Justice Sq", "Shelbyville", "22222", "Bring the file", "555-0201", "K. Raj");
    }
}
