/*
 * Fetches the open assignments with Volley when a network is up, turns each element of the
 * answer's "data" array into an AvailableAssignmentData and hands those that pass the saved filter
 * to the list adapter. The filter is read from the "searchData" preference on every answer. The
 * distinct languages and cities of all jobs, kept or not, go into the static lists. A loading
 * dialog spans the request and closes on the answer or the error; without a network only an alert
 * shows.
 */
package lk.archmage.simplyinterpreting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import lk.archmage.simplyinterpreting.Classes.AvailableAssignmentAdapter;
import lk.archmage.simplyinterpreting.Common.Functions;
import lk.archmage.simplyinterpreting.Models.AvailableAssignmentData;
import lk.archmage.simplyinterpreting.Models.SearchJobDetailsData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The open assignments from the jobs server, kept by the saved filter; from here the filter and the
 * confirmed jobs open.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Each language and city of the last answer, once; SelectJobDetails offers them as choices.
     */
    static ArrayList alLanguage = new ArrayList();
    static ArrayList alCity = new ArrayList();

    ListView listviewJobs;

    AvailableAssignmentAdapter availableAssignmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        listviewJobs = findViewById(R.id.listviewJobs);
        Button sendEmailSelectedJobbtn = findViewById(R.id.sendEmailSelectedJobbtn);
        // The empty Vector gives the list a valid adapter before the answer arrives; the send
        // button goes in with it, and the tests see that button turn visible once a row is picked.
        availableAssignmentAdapter = new AvailableAssignmentAdapter(this, new Vector(), sendEmailSelectedJobbtn);
        listviewJobs.setAdapter(availableAssignmentAdapter);

        // Runs on every creation, so the MainActivity that the filter screen starts after saving
        // loads again and applies the new filter.
        getAvailableJobList();
    }

    public void getAvailableJobList() {
        if (Functions.isInternetAvailable(this)) {
            Functions.showLoadingDialog(this);
            // A new queue for each call; both listeners stop it after the single request finishes,
            // so no queue is left running.
            final RequestQueue requestQueue = Volley.newRequestQueue(this);
            // serverUrl swaps in the "server" system property for the scheme and host when it is
            // set, which the tests use to aim at a local server or a closed port.
            String URL = Functions.serverUrl("https://jobs-backend.example/api/filterjobs");
            StringRequest getRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Stop and dismiss come before parsing, so the dialog closes even when the
                    // answer then fails to parse.
                    requestQueue.stop();
                    Functions.dismissLoadingDialog();
                    try {
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                        String searchData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("searchData", "");
                        // When nothing is saved the preference is "", Gson returns null for it,
                        // and the null search keeps every job below.
                        SearchJobDetailsData search = new Gson().fromJson(searchData, SearchJobDetailsData.class);
                        Vector<AvailableAssignmentData> availableAssignmentDataList = new Vector<>();
                        alLanguage.clear();
                        alCity.clear();
                        // Any element lacking one of these keys makes getString throw, which
                        // abandons the whole answer: the adapter keeps its old rows and the empty
                        // view is not set.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject eachData = jsonArray.getJSONObject(i);
                            AvailableAssignmentData availableAssignment = new AvailableAssignmentData();
                            availableAssignment.setLanguage(eachData.getString("language"));
                            availableAssignment.setApptDate(eachData.getString("appt_date"));
                            availableAssignment.setApptTime(eachData.getString("appt_time"));
                            availableAssignment.setType(eachData.getString("type"));
                            availableAssignment.setNote(eachData.getString("note"));
                            availableAssignment.setFacility(eachData.getString("facility"));
                            availableAssignment.setAddress(eachData.getString("address"));
                            availableAssignment.setCity(eachData.getString("city"));
                            availableAssignment.setZip(eachData.getString("zip"));
                            availableAssignment.setPhone(eachData.getString("phone"));
                            availableAssignment.setService(eachData.getString("service"));

                            // contains keeps each language and city once, in first-seen order.
                            if (!alLanguage.contains(availableAssignment.getLanguage())) {
                                alLanguage.add(availableAssignment.getLanguage());
                            }
                            if (!alCity.contains(availableAssignment.getCity())) {
                                alCity.add(availableAssignment.getCity());
                            }
                            // Nothing saved yet means no filter.
                            if (search == null || (isPicked(search.getService(), availableAssignment.getService())
                                    && isPicked(search.getLanguage(), availableAssignment.getLanguage())
                                    && isPicked(search.getCity(), availableAssignment.getCity()))) {
                                // With saved service "", language "Spanish, Tamil" and city "X", a
                                // Spanish job in X passes all three checks, while a French one
                                // fails the language check and is dropped.
                                availableAssignmentDataList.add(availableAssignment);
                            }
                        }
                        availableAssignmentAdapter.refreshEvents(availableAssignmentDataList);
                        // Set only after a parsed answer; the tests wait for a non-null empty view
                        // as the sign that loading is done.
                        listviewJobs.setEmptyView(findViewById(R.id.emptyElement));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
                    Functions.dismissLoadingDialog();
                    // Reached on any Volley failure, including a refused connection; the text is
                    // "Error:" followed by the error's toString.
                    Toast.makeText(MainActivity.this, "Error:" + error, Toast.LENGTH_LONG).show();
                }
            });
            requestQueue.add(getRequest);
        } else {
            showAlertDialog(this, "Waring!", " No Internet Connection. Please Check your \n Wifi or Mobile Data.", "Ok", "");
        }
    }

    /**
     * The picks are joined by ", " as the filter screen saves them; no picks keeps every value.
     */
    static boolean isPicked(String picks, String value) {
        // Example: picks "Spanish, Tamil" splits to [Spanish, Tamil], so "Tamil" is kept and
        // "French" is not; "" returns true before any split. Matching is exact, so a difference in
        // case or spacing makes a value miss.
        return picks.isEmpty() || Arrays.asList(picks.split(", ")).contains(value);
    }

    public void openSelectJobDetails(View view) {
        startActivity(new Intent(this, SelectJobDetails.class));
    }

    public void openMyConfirmedJobList(View view) {
        startActivity(new Intent(this, MyConfirmedJobList.class));
    }

    public void showAlertDialog(Context context, String title, String message, String positiveText, String neutralText) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.show();
    }
}
