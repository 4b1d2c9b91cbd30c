/*
 * Shows the signed-in interpreter's confirmed assignments dated today or later, loaded from the
 * server and reloaded by a pull gesture. onCreate reads the stored user JSON from the default
 * shared preferences into the static loginUserData, then either opens the login screen or calls
 * getMyConfirmedJobList with the user's id. getMyConfirmedJobList checks connectivity, shows a
 * loading dialog and sends one GET through a new Volley queue. The response listener filters the
 * "data" array into MyConfirmedAssignmentData objects and hands them to
 * MyConfirmedAssignmentAdapter on the list view. The pull listener reads the same static user, so
 * onCreate must set it before any refresh.
 */
package lk.archmage.simplyinterpreting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Vector;

import lk.archmage.simplyinterpreting.Classes.MyConfirmedAssignmentAdapter;
import lk.archmage.simplyinterpreting.Common.Functions;
import lk.archmage.simplyinterpreting.Models.LoginUserData;
import lk.archmage.simplyinterpreting.Models.MyConfirmedAssignmentData;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyConfirmedJobList extends AppCompatActivity {

    ListView listviewMyConfirmed;

    TextView emptyElement;

    SwipeRefreshLayout pullToRefreshMyConfirmed;

    /**
     * Static, so it is shared by every instance of this activity and overwritten each time
     * onCreate runs; the refresh listener reads it from here.
     */
    static LoginUserData loginUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_confirmed_job_list);

        Toolbar toolbarAbout = findViewById(R.id.toolbarAbout);
        setSupportActionBar(toolbarAbout);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow raises android.R.id.home, which onOptionsItemSelected answers by finishing
        // this activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_navigate_befour_white);

        listviewMyConfirmed = findViewById(R.id.listviewMyConfirmed);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // An empty string is the default when no user has been stored, and the check below tests
        // for the same default.
        String userData = sharedPreferences.getString("userData", "");

        // This parse runs even when nothing is stored. The stored value is checked on the next
        // line, and loginUserData is used only when it is non-empty.
        loginUserData = new Gson().fromJson(userData, LoginUserData.class);

        // With no stored user the login screen is opened but this activity stays on the back
        // stack, and a pull on it opens the login screen again.
        if (sharedPreferences.getString("userData", "").isEmpty()) {
            Intent intent = new Intent(MyConfirmedJobList.this, Login.class);
            startActivity(intent);
        } else {
            getMyConfirmedJobList(loginUserData.getUserId());
        }

        pullToRefreshMyConfirmed = findViewById(R.id.pullToRefreshMyConfirmed);

        pullToRefreshMyConfirmed.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // loginUserData is null when nothing was stored, because Gson returns null for
                // empty input.
                if (loginUserData == null) {
                    startActivity(new Intent(MyConfirmedJobList.this, Login.class));
                } else {
                    getMyConfirmedJobList(loginUserData.getUserId());
                }
                // The swipe spinner is cleared at once; progress during the load is shown by the
                // loading dialog instead.
                pullToRefreshMyConfirmed.setRefreshing(false);
            }
        });

    }

    /**
     * Returns at once, and the list is filled later on the main thread by the Volley listeners.
     * interpreterID must not be null, because URLEncoder.encode throws on null.
     */
    public void getMyConfirmedJobList(String interpreterID) {
        if (Functions.isInternetAvailable(this)) {
            Functions.showLoadingDialog(this);
            // A new request queue is created on every load or refresh, and stopped once it answers.
            final RequestQueue requestQueue = Volley.newRequestQueue(this);
            try {
                // The id is form-encoded before it is appended, so an id "12 3" is sent as "12+3".
                String URL = Functions.serverUrl("https://jobs-backend.example/api/filterconfirmedjobs?interpreter=" + URLEncoder.encode(interpreterID, "UTF-8"));
                StringRequest getRequest1 = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {

                    // android.icu.text.SimpleDateFormat, used below, exists only from API 24,
                    // which is why the listener carries this annotation.
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onResponse(String response) {
                        Log.i("filterJob", response);
                        // The queue was built for this one request, so stopping it here ends its
                        // worker threads.
                        requestQueue.stop();
                        // The loading dialog is closed before parsing so that a parse failure,
                        // which is shown as a toast, cannot leave it open.
                        Functions.dismissLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Starts empty on each response, so rows from an earlier load are
                            // replaced and never merged.
                            Vector<MyConfirmedAssignmentData> myConfirmedAssignmentDataList = new Vector<>();
                            // The empty view is attached in both cases, so the empty message also
                            // shows when every entry is filtered out.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject eachData = jsonArray.getJSONObject(i);

                                    // Only today's and future appointments are listed
                                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                                    // Formatting the current time to yyyy-MM-dd and parsing it
                                    // back moves it to midnight, so only whole days are compared;
                                    // a job on the current day parses to the same midnight and
                                    // counts as equal.
                                    Date date1 = s.parse(s.format(new Date()));
                                    // appt_date is read before the key check below, so an entry
                                    // without it, or with a value not in yyyy-MM-dd form, throws
                                    // and ends the whole parse in the catch below, leaving the
                                    // previous adapter in place.
                                    Date date2 = s.parse(eachData.getString("appt_date"));
                                    MyConfirmedAssignmentData myConfirmedAssignment = new MyConfirmedAssignmentData();
                                    // Passes when the appointment day is after today or is today,
                                    // which is the same test as !date1.after(date2).
                                    if (date1.compareTo(date2) < 0 || date1.equals(date2)) {
                                        // Entries missing any of these keys are skipped silently.
                                        if (eachData.has("language") && eachData.has("appt_date") && eachData.has("appt_time") && eachData.has("type") && eachData.has("note") && eachData.has("facility") && eachData.has("address") && eachData.has("city") && eachData.has("zip") && eachData.has("phone") && eachData.has("service") && eachData.has("patient")) {

                                            // The id is the entry's index in the server array, not
                                            // a count of kept rows, so ids can have gaps: if entry
                                            // 0 is in the past, the first listed row gets id "1".
                                            myConfirmedAssignment.setId("" + i);
                                            myConfirmedAssignment.setLanguage(eachData.getString("language"));
                                            myConfirmedAssignment.setApptDate(eachData.getString("appt_date"));
                                            myConfirmedAssignment.setApptTime(eachData.getString("appt_time"));
                                            myConfirmedAssignment.setType(eachData.getString("type"));
                                            myConfirmedAssignment.setNote(eachData.getString("note"));
                                            myConfirmedAssignment.setFacility(eachData.getString("facility"));
                                            myConfirmedAssignment.setAddress(eachData.getString("address"));
                                            myConfirmedAssignment.setCity(eachData.getString("city"));
                                            myConfirmedAssignment.setZip(eachData.getString("zip"));
                                            myConfirmedAssignment.setPhone(eachData.getString("phone"));
                                            myConfirmedAssignment.setService(eachData.getString("service"));
                                            myConfirmedAssignment.setPatient(eachData.getString("patient"));

                                            myConfirmedAssignmentDataList.add(myConfirmedAssignment);
                                        }
                                    }

                                }
                                MyConfirmedAssignmentAdapter myConfirmedAssignmentAdapter = new MyConfirmedAssignmentAdapter(MyConfirmedJobList.this, myConfirmedAssignmentDataList);
                                listviewMyConfirmed.setAdapter(myConfirmedAssignmentAdapter);
                            } else {
                                // An empty data array still sets an adapter over an empty list,
                                // which clears rows from an earlier load.
                                MyConfirmedAssignmentAdapter myConfirmedAssignmentAdapter = new MyConfirmedAssignmentAdapter(MyConfirmedJobList.this, myConfirmedAssignmentDataList);
                                listviewMyConfirmed.setAdapter(myConfirmedAssignmentAdapter);
                            }
                            listviewMyConfirmed.setEmptyView(findViewById(R.id.emptyElement));

                        } catch (Exception e) {
                            e.printStackTrace();
                            // The toast shows the exception's toString, for example a
                            // JSONException when "data" is missing.
                            Toast.makeText(MyConfirmedJobList.this, "Error:" + e, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path stops the queue and closes the dialog just as the success
                        // path does, so neither is left open when the request fails.
                        requestQueue.stop();
                        Functions.dismissLoadingDialog();
                        Toast.makeText(MyConfirmedJobList.this, "Error:" + error, Toast.LENGTH_LONG).show();
                    }
                });
                // Volley.newRequestQueue has already started the queue, so adding the request
                // sends it.
                requestQueue.add(getRequest1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            // Offline, no request is sent and no loading dialog is shown, so the list keeps
            // whatever it showed before.
            showAlertDialog(this, "Waring!", " No Internet Connection. Please Check your \n Wifi or Mobile Data.", "Ok", "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; any other item goes straight to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows a dialog with a title, a message and one positive button. Its click handler
     * is empty, so clicking the button only closes the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, String positiveText, String neutralText) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);


        alertDialogBuilder.setTitle(title);


        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialogBuilder.show();
    }
}
