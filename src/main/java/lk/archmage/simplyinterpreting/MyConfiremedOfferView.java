/*
 * Fills a read-only screen for one confirmed assignment from the starting intent's extras alone,
 * without any request. The "appdate" extra is parsed as yyyy-MM-dd, reformatted once, and the
 * result heads both the toolbar title and the date line, each followed by the "appTime" extra. The
 * toolbar's up arrow finishes the activity.
 */
package lk.archmage.simplyinterpreting;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows one confirmed assignment passed in as intent extras, with its patient.
 */
public class MyConfiremedOfferView extends AppCompatActivity {

    TextView dateTv, lanuageTv2, facilityNameTv2, addressTv2, cityTv2, zipcoedTv2, noteTv2, phoneTv2, patientTv2, actionBarTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_confiremed_offer_view);
        Bundle extras = getIntent().getExtras();

        Toolbar myToolbar = findViewById(R.id.toolbarOfferView);
        setSupportActionBar(myToolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was just installed; the title
        // is hidden so actionBarTv carries the date instead.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_navigate_befour_white);
        actionBarTv = findViewById(R.id.actionBarTv);

        // "appdate" comes as yyyy-MM-dd and shows as "Mar 07, 2099", as in DetailsView.
        Date aDate = null;
        try {
            aDate = new SimpleDateFormat("yyyy-MM-dd").parse(extras.getString("appdate"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // "MMM dd,y" puts no space after the comma, so splitting on "," gives exactly two parts,
        // the month abbreviation with the day and the year, which both lines rejoin with ", ". The
        // month name follows the default locale.
        String[] q = new SimpleDateFormat("MMM dd,y").format(aDate).split(",");
        // The title puts ", " before the time; the date line below uses " at ".
        actionBarTv.setText(q[0] + ", " + q[1] + ", " + extras.getString("appTime"));

        dateTv = findViewById(R.id.dateTv);
        lanuageTv2 = findViewById(R.id.lanuageTv2);
        facilityNameTv2 = findViewById(R.id.nameTv2);
        addressTv2 = findViewById(R.id.addressTv2);
        cityTv2 = findViewById(R.id.cityTv2);
        zipcoedTv2 = findViewById(R.id.zipcoedTv2);
        noteTv2 = findViewById(R.id.noteTv2);
        phoneTv2 = findViewById(R.id.phoneTv2);
        patientTv2 = findViewById(R.id.patientTv2);
        dateTv.setText(q[0] + ", " + q[1] + " at " + extras.getString("appTime"));
        // Language, service and type are joined by " - ", read under the extra keys exactly as
        // spelled here, which must match the keys the starting screen puts.
        lanuageTv2.setText(extras.getString("lanmguage") + " - " + extras.getString("service") + " - " + extras.getString("type"));
        facilityNameTv2.setText(extras.getString("facility"));
        addressTv2.setText(extras.getString("address"));
        cityTv2.setText(extras.getString("city"));
        zipcoedTv2.setText(extras.getString("zip"));
        noteTv2.setText(extras.getString("note"));
        phoneTv2.setText(extras.getString("phone"));
        patientTv2.setText(extras.getString("patient"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only the home item finishes; every item still goes on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
