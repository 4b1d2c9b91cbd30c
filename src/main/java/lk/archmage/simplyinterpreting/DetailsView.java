/*
 * Shows one appointment read entirely from the launching intent's extras, and lets the user ask
 * for that job by email. onCreate reformats the yyyy-MM-dd "appdate" into month-day and year, then
 * fills a toolbar header and the detail text views. sendEmailByJob reads the same extras again to
 * build a plain-text message. Sending needs a connection and a user stored as JSON under
 * "userData" in default SharedPreferences. Without a stored user it opens Login, and without a
 * connection it shows a dialog; the toolbar's up arrow closes the screen.
 */
package lk.archmage.simplyinterpreting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lk.archmage.simplyinterpreting.Common.Functions;
import lk.archmage.simplyinterpreting.Models.LoginUserData;

public class DetailsView extends AppCompatActivity {

    /**
     * Filled from intent extras in onCreate; actionBarTv is the custom header inside the toolbar,
     * which carries the text because the built-in title is hidden.
     */
    TextView dateTv, lanuageTv2, facilityNameTv2, addressTv2, cityTv2, zipcoedTv2, noteTv2, phoneTv2, actionBarTv;
    Button sendEmailBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or Android throws; together with the
        // full-screen flag, the window shows neither a title nor the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_details_view);
        // Every string shown on this screen comes from these extras; a missing key gives null,
        // which the string concatenation below prints as "null".
        Bundle extras = getIntent().getExtras();

        Toolbar myToolbar = findViewById(R.id.toolbarDetailsView);
        setSupportActionBar(myToolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar; the up arrow it enables is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBarTv = findViewById(R.id.actionBarTv);
        String month, year;
        String appDate = extras.getString("appdate");
        System.out.println("^^^^^"+appDate);
        // The output pattern "MMM dd,y" puts a comma with no space between day and year, so
        // splitting on it yields the month-day part and the full year; month names follow the
        // device's default locale.
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,y");
        // An appdate that fails to parse is shown as it came, with no year.
        month = appDate;
        year = "";
        try {
            Date aDate = simpleDateFormat.parse(appDate);
            String requiredDate = sdf.format(aDate);
            String[] q = requiredDate.split(",");
            month = q[0];
            year = q[1];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // With a parsed date of 2019-03-07 and an appTime of "10:30", the header reads "Mar 07,
        // 2019, 10:30".
        actionBarTv.setText(month+", "+year+", "+extras.getString("appTime"));
        actionBar.setHomeAsUpIndicator(R.drawable.ic_navigate_befour_white);
        dateTv = findViewById(R.id.dateTv);
        lanuageTv2 = findViewById(R.id.lanuageTv2);
        facilityNameTv2 = findViewById(R.id.nameTv2);
        addressTv2 = findViewById(R.id.addressTv2);
        cityTv2 = findViewById(R.id.cityTv2);
        zipcoedTv2 = findViewById(R.id.zipcoedTv2);
        noteTv2 = findViewById(R.id.noteTv2);
        phoneTv2 = findViewById(R.id.phoneTv2);
        // Same month and year as the header, but joined with " at ", e.g. "Mar 07, 2019 at 10:30".
        dateTv.setText(month+", "+year+" at "+extras.getString("appTime"));
        // Language, service and type share one line joined by " - "; the language is read under
        // the key "lanmguage", which sendEmailByJob also uses.
        lanuageTv2.setText(extras.getString("lanmguage") +" - " + extras.getString("service") + " - " + extras.getString("type"));
        facilityNameTv2.setText(extras.getString("facility"));
        addressTv2.setText(extras.getString("address"));
        cityTv2.setText(extras.getString("city"));
        zipcoedTv2.setText(extras.getString("zip"));
        noteTv2.setText(extras.getString("note"));
        phoneTv2.setText(extras.getString("phone"));

        sendEmailBtn = findViewById(R.id.sendEmailbtn);
    }

    /**
     * Takes a View, the signature Android needs for a layout onClick handler, and builds the
     * request only when Functions.isInternetAvailable returns true and a user is stored.
     */
    public void sendEmailByJob(View v) {
        if (Functions.isInternetAvailable(DetailsView.this)) {
            Bundle extras = getIntent().getExtras();

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The stored user is read as JSON from default SharedPreferences under "userData"; the
            // empty-string default means no user is stored.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Gson gson = new Gson();
            if (!sharedPreferences.getString("userData", "").isEmpty()) {
                // Only the first and last name of the parsed user are used, to sign the subject
                // line.
                LoginUserData logData = gson.fromJson(sharedPreferences.getString("userData", ""), LoginUserData.class);
                String appDate = extras.getString("appdate");
                SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,y");
                // Same date reformatting as in onCreate, so the email text matches the header:
                // "2019-03-07" becomes "Mar 07" and "2019", and an unparseable date stays as it
                // came.
                String[] q = {appDate, ""};
                try {
                    Date aDate = simpleDateFormat.parse(appDate);
                    String requiredDate = sdf.format(aDate);
                    q = requiredDate.split(",");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // text/plain with EXTRA_EMAIL, EXTRA_SUBJECT and EXTRA_TEXT lets a mail app
                // prefill recipient, subject and body; the body repeats the on-screen fields in
                // the same order.
                intent.setType("text/plain");
                String[] to = {"scheduling@agency.example"};
                intent.putExtra(Intent.EXTRA_SUBJECT, "Job Request by " + logData.getFirstName() + " " + logData.getLastName());
                intent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nI would like to request the following job.\n" + q[0] +", "+ q[1]+" at " + extras.getString("appTime") + "\n" + extras.getString("lanmguage") + " - " + extras.getString("service") + " - " + extras.getString("type") + "\n" + extras.getString("facility") + "\n" + extras.getString("address") + "\n" + extras.getString("city") + "\n" + extras.getString("zip") + "\n" + extras.getString("note") + "\n" + extras.getString("phone") + "\n\nThank you.");
                intent.putExtra(Intent.EXTRA_EMAIL, to);
                // createChooser makes Android ask which app sends the message each time, rather
                // than using a default app.
                startActivity(Intent.createChooser(intent, "Send E-Mail..."));
            } else {
                // With no stored user, Login opens on top of this screen and nothing is sent.
                Intent intent2 = new Intent(getApplicationContext(), Login.class);
                startActivity(intent2);
            }
        } else {
            showAlertDialog(DetailsView.this, "Waring!"," No Internet Connection. Please Check your \n Wifi or Mobile Data.", "Ok", "");
        }
    }

    /**
     * From Android 6.0 (M), CALL_PHONE is a runtime permission. When it is missing, this asks for
     * it with request code 1 and returns false at once, because the user's answer arrives later
     * through the activity's permission callback. Earlier versions grant it at install, so true is
     * returned.
     */
    private boolean checkAppPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; finishing returns to the screen
        // below in the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only positiveText becomes a button, and tapping it just dismisses the dialog. neutralText is accepted
     * but not used.
     */
    public void showAlertDialog(Context context, String title, String message, String positiveText, String neutralText){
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
