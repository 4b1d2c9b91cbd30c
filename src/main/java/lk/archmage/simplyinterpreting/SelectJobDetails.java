/*
 * Builds a filter form for service, language and city and saves the choices as "searchData" in
 * shared preferences, then reopens MainActivity. onCreate builds three multi-select pickers with
 * FormBuilder inside a RecyclerView. The service options are fixed, and the language and city
 * options are copied from MainActivity's static alLanguage and alCity, each with "All" placed
 * first. When saved filters exist, each picker is pre-filled from the stored SearchJobDetailsData.
 * searchSelected reads the pickers back by their tags 123, 456 and 789, turns "All" or an empty
 * value into "", stores the result and restarts MainActivity, while clickCancelButton restarts
 * MainActivity without saving.
 */
package lk.archmage.simplyinterpreting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import lk.archmage.simplyinterpreting.Common.ManageSharedPreference;
import lk.archmage.simplyinterpreting.Models.SearchJobDetailsData;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.listener.OnFormElementValueChangedListener;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerMulti;

public class SelectJobDetails extends AppCompatActivity implements OnFormElementValueChangedListener {

    /**
     * Holds the form elements; searchSelected looks them up here by tag rather than through the
     * element fields.
     */
    FormBuilder mFormBuilder;

    /**
     * The option lists are instance fields and are cleared before they are filled, so a second run
     * of onCreate on the same instance does not duplicate entries.
     */
    ArrayList<String> service = new ArrayList<>();

    ArrayList<String> language = new ArrayList<>();

    ArrayList<String> city = new ArrayList<>();

    FormElementPickerMulti elementServise;

    FormElementPickerMulti elementLanguage;

    FormElementPickerMulti elementCity;

    TextView actionBarTitle;

    Button cancelButton;

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_job_details);

        Toolbar toolbarSelectJob = findViewById(R.id.toolbarSelectJobDetails);
        setSupportActionBar(toolbarSelectJob);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBarTitle = findViewById(R.id.actionBarTitle);
        actionBarTitle.setText("Filter By");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_navigate_befour_white);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String searchData = sharedPreferences.getString("searchData", "");
        // Gson gives null here when nothing is stored, and each getter call below is guarded by
        // the same isEmpty check, so the null is never dereferenced.
        SearchJobDetailsData searchJobDetailsData = new Gson().fromJson(searchData, SearchJobDetailsData.class);

        recyclerView = findViewById(R.id.recyclerView);

        mFormBuilder = new FormBuilder(this, recyclerView);

        service.clear();
        service.add("All");
        service.add("S");
        service.add("MC");
        service.add("CC");


        if (sharedPreferences.getString("searchData", "").isEmpty()) {

            // Tag 123 is the key searchSelected uses to find this picker again.
            elementServise = FormElementPickerMulti.createInstance()
                    .setTitle("Services")
                    .setOptions(service)
                    .setTag(123)
                    .setPickerTitle("Select Service")
                    .setHint("Select Services");

        } else {

            String searchService = searchJobDetailsData.getService();

            // The stored value is passed as is; because searchSelected saves "All" as "", a saved
            // "All" reopens as an empty picker showing its hint.
            elementServise = FormElementPickerMulti.createInstance()
                    .setTitle("Services")
                    .setOptions(service)
                    .setValue(searchService)
                    .setTag(123)
                    .setPickerTitle("Select Service")
                    .setHint("Select Services");

        }

        // Raw list shared with MainActivity; it must already be non-null when this activity
        // starts, or size() below throws.
        ArrayList alLanguage = MainActivity.alLanguage;

        language.clear();

        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&" + language.size());

        language.add("All");
        // Each entry is turned into text with string concatenation, so a source list [a, b] gives
        // options [All, a, b].
        for (int i = 0; i < alLanguage.size(); i++) {
            language.add("" + alLanguage.get(i));
        }

        if (sharedPreferences.getString("searchData", "").isEmpty()) {

            elementLanguage = FormElementPickerMulti.createInstance()
                    .setTitle("Language")
                    .setOptions(language)
                    .setTag(456)
                    .setPickerTitle("Select Language")
                    .setHint("Select Language");

        } else {

            String searchlngg = searchJobDetailsData.getLanguage();

            elementLanguage = FormElementPickerMulti.createInstance()
                    .setTitle("Language")
                    .setOptions(language)
                    .setValue(searchlngg)
                    .setTag(456)
                    .setPickerTitle("Select Language")
                    .setHint("Select Language");

        }

        // Same rule as for languages: MainActivity.alCity must be filled before this screen opens,
        // and "All" is placed first.
        ArrayList alCity = MainActivity.alCity;

        city.clear();
        city.add("All");
        for (int j = 0; j < alCity.size(); j++) {
            city.add("" + alCity.get(j));
        }

        if (sharedPreferences.getString("searchData", "").isEmpty()) {

            elementCity = FormElementPickerMulti.createInstance()
                    .setTitle("City")
                    .setOptions(city)
                    .setTag(789)
                    .setPickerTitle("Select City")
                    .setHint("Select City");

        } else {

            String searchCity = searchJobDetailsData.getCity();

            elementCity = FormElementPickerMulti.createInstance()
                    .setTitle("City")
                    .setOptions(city)
                    .setValue(searchCity)
                    .setTag(789)
                    .setPickerTitle("Select City")
                    .setHint("Select City");

        }


        // The order of this list sets the order on screen: service, then language, then city.
        List<BaseFormElement> formItems = new ArrayList<>();
        formItems.add(elementServise);
        formItems.add(elementLanguage);
        formItems.add(elementCity);

        mFormBuilder.addFormElements(formItems);

        cancelButton = findViewById(R.id.cancelBtn);
    }

    /**
     * Closes this screen and starts a new MainActivity without writing searchData, so any earlier
     * stored filters stay as they were.
     */
    public void clickCancelButton(View view) {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    public void searchSelected(View view) {

        // The cast depends on the tags 123, 456 and 789 matching the pickers built in onCreate; a
        // changed tag there breaks these lookups.
        FormElementPickerMulti serviceCriteria = (FormElementPickerMulti) mFormBuilder.getFormElement(123);
        String serviceSelection = serviceCriteria.getValue();

        FormElementPickerMulti languageCriteria = (FormElementPickerMulti) mFormBuilder.getFormElement(456);
        String languageSelection = languageCriteria.getValue();

        FormElementPickerMulti cityCriteria = (FormElementPickerMulti) mFormBuilder.getFormElement(789);
        String cityCriteriaSelection = cityCriteria.getValue();

        SearchJobDetailsData search = new SearchJobDetailsData();

        // "All" or no selection means no filter on that field
        if (!cityCriteriaSelection.isEmpty() && !cityCriteriaSelection.equals("All")) {
            search.setCity(cityCriteriaSelection);
        } else {
            search.setCity("");
        }

        if (!serviceSelection.isEmpty() && !serviceSelection.equals("All")) {
            search.setService(serviceSelection);
        } else {
            search.setService("");
        }

        if (!languageSelection.isEmpty() && !languageSelection.equals("All")) {
            search.setLanguage(languageSelection);
        } else {
            search.setLanguage("");
        }

        // Saved under "searchData", the same key onCreate reads, so the next time this screen
        // opens it is pre-filled with these choices.
        ManageSharedPreference.setSharedPreferences(getApplicationContext(),search,"searchData");

        Intent intent = new Intent(this,MainActivity.class);
        // finish only schedules the close, so the startActivity call after it still runs and opens
        // a new MainActivity.
        finish();
        startActivity(intent);
    }

    @Override
    public void onValueChanged(BaseFormElement formElement) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen without saving or starting a new MainActivity, unlike
        // the cancel button.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
