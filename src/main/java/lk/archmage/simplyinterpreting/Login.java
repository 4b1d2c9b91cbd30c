/*
 * Signs a user in. loginUser reads the two fields, checkedDataEnterd makes sure both hold text,
 * and userLogin posts them as JSON with Volley when a connection is available. A progress dialog
 * stays up from sending until either listener runs. On a "true" status, the user's name, id,
 * address, city, country, email and phone are copied into a LoginUserData, saved under "userData",
 * and MainActivity is opened. On "false", a dialog asks again and clears the fields, and request
 * errors show a toast.
 */
package lk.archmage.simplyinterpreting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import lk.archmage.simplyinterpreting.Common.Functions;
import lk.archmage.simplyinterpreting.Common.ManageSharedPreference;
import lk.archmage.simplyinterpreting.Models.LoginUserData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    Button loginBtn;
    EditText userNameEt, passwordEt;
    /**
     * Built once in onCreate and shared by userLogin, which shows it, and both Volley listeners,
     * which dismiss it.
     */
    private ProgressDialog mProgress;
    /**
     * Holds the last user parsed from a successful login response.
     */
    LoginUserData logData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.hide();
        loginBtn = findViewById(R.id.loginBtn);
        // Not cancelable and indeterminate, so the spinner covers the screen until a response or
        // an error arrives.
        mProgress = new ProgressDialog(Login.this);
        mProgress.setTitle("Welcome to Simply Interpreting..");
        mProgress.setMessage("Please wait...");
        mProgress.setCancelable(false);
        mProgress.setIndeterminate(true);
    }

    /**
     * Looks the fields up on each tap, before validating, because isEmpty and the failed-login
     * dialog read userNameEt and passwordEt.
     */
    public void loginUser(View v) {
        userNameEt = findViewById(R.id.userNameEt);
        passwordEt = findViewById(R.id.passwordEt);
        checkedDataEnterd(userNameEt.getText().toString(), passwordEt.getText().toString());
    }

    boolean isEmpty(EditText etText) {
        return TextUtils.isEmpty(etText.getText().toString());
    }

    /**
     * Validation reads the EditText fields rather than the parameters, which hold the same text
     * taken in loginUser. The username is checked first, so when both are empty the username
     * message appears; userLogin runs only when both fields have text.
     */
    void checkedDataEnterd(String usernmae, String password) {
        if (isEmpty(userNameEt) == true) {
            showAlertDialog(Login.this, "Oops!", "Simply Needs Your Username\nPlease input your username and password.  Contact us at +1-555-010-0199 or via email at support@agency.example to sign up.", "OK", "NO");
        } else {
            if (isEmpty(passwordEt) == true) {
                showAlertDialog(Login.this, "Oops!", "Simply Needs Your Password\nPlease input your username and password.  Contact us at +1-555-010-0199 or via email at support@agency.example to sign up.", "OK", "NO");
            } else {
                if (isEmpty(userNameEt) == true && isEmpty(passwordEt) == true) {
                    showAlertDialog(Login.this, "Oops!", "Simply Needs Your Details\nPlease input your username and password.  Contact us at +1-555-010-0199 or via email at support@agency.example to sign up.", "OK", "NO");
                } else {
                    if (isEmpty(userNameEt) == false && isEmpty(passwordEt) == false) {
                        userLogin(usernmae, password);
                    }
                }
            }
        }
    }


    /**
     * The username is sent under the key "email". A new RequestQueue is created for each call and
     * stopped once it answers.
     */
    public void userLogin(String usernmae, String password) {
        if(Functions.isInternetAvailable(Login.this)) {
            // Shown only once a request is sent: only the Volley listeners dismiss it.
            mProgress.show();
            final RequestQueue queue = Volley.newRequestQueue(this);
            try {
                System.out.println("*****"+usernmae);
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("email", usernmae);
                jsonBody.put("password", password);
                // The body is JSON such as {"email": ..., "password": ...}, and the URL goes
                // through Functions.serverUrl before use. Volley delivers both listeners on the
                // main thread, so they can touch views.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Functions.serverUrl("https://api.agency.example/api/login"), jsonBody, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        mProgress.dismiss();
                        try {
                            // status is compared as the string "true" or "false". A missing
                            // status, data, name or user field throws JSONException, which is
                            // caught below with only a stack trace, after the progress dialog has
                            // already closed.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getString("status").equals("true")) {
                                JSONArray array1 = jsonObject.getJSONArray("data");
                                // Each array element overwrites logData, so with several users the
                                // last one wins. With an empty array, logData keeps its earlier
                                // value, which is null if no login has succeeded yet in this
                                // activity.
                                for (int i = 0; i < array1.length(); i++) {
                                    JSONObject jsonObject2 = array1.getJSONObject(i);
                                    JSONObject userName = jsonObject2.getJSONObject("name");
                                    logData = new LoginUserData();
                                    logData.setFirstName(userName.getString("first"));
                                    logData.setLastName(userName.getString("last"));
                                    logData.setUserId(jsonObject2.getString("userid"));
                                    logData.setAdddress(jsonObject2.getString("address"));
                                    logData.setCity(jsonObject2.getString("city"));
                                    logData.setCountry(jsonObject2.getString("country"));
                                    logData.setEmail(jsonObject2.getString("email"));
                                    logData.setPhone(jsonObject2.getString("phone"));
                                }
                                // The user is saved under "userData", the key name DetailsView
                                // reads, before MainActivity starts; Login itself is not finished
                                // and stays in the back stack.
                                ManageSharedPreference.setSharedPreferences(getApplicationContext(), logData, "userData");
                                Intent intent = new Intent(Login.this, MainActivity.class);
                                startActivity(intent);
                                Log.i("loginData", array1.toString());
                            } else if (jsonObject.getString("status").equals("false")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                builder.setTitle("Oops!");
                                builder.setMessage("Simply Needs Your Details\nPlease input your username and password.  Contact us at +1-555-010-0199 or via email at support@agency.example to sign up.");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    // Tapping Ok clears both fields, so the user types them again.
                                    public void onClick(DialogInterface dialog, int which) {
                                        userNameEt.setText("");
                                        passwordEt.setText("");
                                    }
                                });
                                builder.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        queue.stop();
                        mProgress.dismiss();
                        Toast.makeText(Login.this, "Error:" + volleyError, Toast.LENGTH_LONG).show();
                        Log.i("Error", "Responce error comeing Filter Job Data");
                    }

                });
                queue.add(jsObjRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no connection, nothing is sent and the progress dialog is never shown.
            showAlertDialog(Login.this, "Waring!"," No Internet Connection. Please Check your \n Wifi or Mobile Data.", "Ok", "");
        }
    }

    /**
     * Works like the helper in DetailsView: only positiveText becomes a button, and it just closes
     * the dialog, so the "NO" passed by checkedDataEnterd never appears.
     */
    public void showAlertDialog(Context context, String title, String message, String positiveText, String neutralText) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

}
