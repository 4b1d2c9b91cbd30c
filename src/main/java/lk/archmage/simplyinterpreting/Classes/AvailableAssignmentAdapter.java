/*
 * Fills each row of the available-assignments list from an AvailableAssignmentData item, lets the
 * user toggle rows into a shared selection, and turns that selection into an e-mail request. A
 * row's add button moves its item in and out of the static idlist, flips the item's tag and
 * selected flag, and shows the send button while the list is non-empty. The send handler reads the
 * stored login JSON, builds one body entry per selected item, opens an e-mail chooser, then clears
 * the flags and starts a new empty list. Tapping a row's body opens DetailsView with that item's
 * fields.
 */
package lk.archmage.simplyinterpreting.Classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import lk.archmage.simplyinterpreting.Common.Functions;
import lk.archmage.simplyinterpreting.DetailsView;
import lk.archmage.simplyinterpreting.Login;
import lk.archmage.simplyinterpreting.Models.AvailableAssignmentData;
import lk.archmage.simplyinterpreting.Models.LoginUserData;
import lk.archmage.simplyinterpreting.R;

public class AvailableAssignmentAdapter extends ArrayAdapter {

    /**
     * Selected items. The field is static, so every instance of this adapter and every row's
     * listener share one list; the constructor and a completed send each replace it with a new
     * empty list.
     */
    static ArrayList<AvailableAssignmentData> idlist;
    Context context;
    Vector v;
    Button sendButton;

    int setTagId = 0;

    /**
     * The same Vector goes to ArrayAdapter and is kept in v, so v.get(position) here and
     * ArrayAdapter's getItem(position) read one list; creating an adapter also drops any earlier
     * selection.
     */
    public AvailableAssignmentAdapter(Context context, Vector v, Button sendButton) {
        super(context,android.R.layout.simple_list_item_1,v);

        this.context = context;
        this.v = v;
        this.sendButton = sendButton;
        idlist = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.available_assignement_list,null);

        final AvailableAssignmentData avaiAssignmentData = (AvailableAssignmentData) v.get(position);

        TextView dateTimeTv = view.findViewById(R.id.dateTimeTv);
        TextView languageTv = view.findViewById(R.id.lanuageTv);
        TextView noteTv = view.findViewById(R.id.noteTv);
        TextView facilityNameTv = view.findViewById(R.id.facilityNameTv);
        final LinearLayout layout = view.findViewById(R.id.linerLayoutJobList);
        final Button btnAddJob = view.findViewById(R.id.btnAddJob);
        sendButton = sendButton.findViewById(R.id.sendEmailSelectedJobbtn);

        String appdate = avaiAssignmentData.getApptDate();
        System.out.println("^^^^^"+appdate);

        // Parsing with yyyy-MM-dd and formatting with MMM dd,y gives month abbreviation, day and
        // year joined by a bare comma; splitting on that comma and rejoining with ", " yields the
        // form "Mon dd, yyyy".
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd,y");
        // All four text fields are set inside the try, so a date that fails to parse leaves the
        // whole row with the layout's default texts.
        try {

            Date date = inputFormat.parse(appdate);
            String output = outputFormat.format(date);
            String date_arr[] = output.split(",");
            String final_date = date_arr[0]+", "+date_arr[1];

            dateTimeTv.setText(final_date+" at "+avaiAssignmentData.getApptTime()+
                    " ("+ avaiAssignmentData.getCity()+", "+avaiAssignmentData.getZip()+")");
            languageTv.setText(avaiAssignmentData.getLanguage()+", "+avaiAssignmentData.getService()+", "+avaiAssignmentData.getType());
            noteTv.setText("Note :- "+avaiAssignmentData.getNote());
            facilityNameTv.setText(avaiAssignmentData.getFacility());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only the selected image is applied here; unselected rows keep whatever background the
        // layout gives the button.
        if (avaiAssignmentData.isItemSelected()){
            btnAddJob.setBackgroundResource(R.drawable.plus_3);
        }

        btnAddJob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //nothing selected yet, so this job starts the list
                if (idlist.size() == 0) {
                    idlist.add((AvailableAssignmentData) getItem(position));
                    sendButton.setVisibility(View.VISIBLE);
                    btnAddJob.setBackgroundResource(R.drawable.plus_3);
                    avaiAssignmentData.setTag("1");
                    avaiAssignmentData.setItemSelected(true);
                    System.out.println("Added New");
                }
                else {
                    // Membership is tested by reference against getItem(position), and the flag
                    // stays true once any entry matches.
                    boolean inList = false;

                    for (int i = 0; i < idlist.size(); i++){
                        if (idlist.get(i) == getItem(position)){
                            inList = true;
                        }
                    }

                    // A second tap on a selected row takes it out of idlist, resets its tag to "0"
                    // and clears its flag, keeping the image, the flag and the list in step.
                    if (inList){
                        System.out.println("Already in - Delete");
                        idlist.remove(getItem(position));

                        //Here the button image is changed to displaythe user clearly
                        btnAddJob.setBackgroundResource(R.drawable.plus_2);
                        avaiAssignmentData.setTag("0");
                        avaiAssignmentData.setItemSelected(false);

                        // Removing the last selected item hides the send button again, so it shows
                        // only while something is selected.
                        if (idlist.size() == 0) {
                            sendButton.setVisibility(View.INVISIBLE);
                        }
                    }
                    else {
                        //job not yet in the list, add it to the others
                        avaiAssignmentData.setTag("1");
                        btnAddJob.setBackgroundResource(R.drawable.plus_3);
                        System.out.println("Added `new");
                        idlist.add((AvailableAssignmentData) getItem(position));
                        avaiAssignmentData.setItemSelected(true);
                    }
                }

                System.out.println("item count "+idlist.size());
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The login record is stored as JSON under userData and read back with Gson into
                // LoginUserData, which supplies the sender's names for the subject.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                Gson gson = new Gson();
                String userData = pref.getString("userData", "");

                // Without a connection nothing in the selection changes; only the warning dialog
                // is shown.
                if (Functions.isInternetAvailable(context)) {

                    // Empty stored user data is treated as logged out and opens the login screen,
                    // leaving the selection and its images as they were.
                    if (!pref.getString("userData", "").isEmpty()) {

                        btnAddJob.setBackgroundResource(R.drawable.plus_2);
                        LoginUserData logData = gson.fromJson(userData, LoginUserData.class);
                        Intent email = new Intent(Intent.ACTION_SEND);
                        ArrayList<String> emailList = new ArrayList<String>();

                        // Items are visited in the order they were added, so the body lists jobs
                        // in tap order.
                        for (int i = 0; i < idlist.size(); i++) {

                            //each selected job becomes one entry of the e-mail body
                            String jobDate1 = idlist.get(i).getApptDate();
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd,y");
                            // A date that fails to parse goes into the e-mail as it came.
                            String final_date = jobDate1;
                            try {
                                Date date = inputFormat.parse(jobDate1);
                                String output = outputFormat.format(date);
                                String date_arr[] = output.split(",");
                                final_date = date_arr[0] + ", " + date_arr[1];
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Each entry holds date, time and (city,zip) on one line, then after a
                            // blank line facility, language, and service - type, ending with
                            // another blank line.
                            String str = final_date +
                                    " at " + idlist.get(i).getApptTime() + "(" + idlist.get(i).getCity() + "," +
                                    idlist.get(i).getZip() + ")" +
                                    "\n\n" + idlist.get(i).getFacility() + ", " +
                                    idlist.get(i).getLanguage() + ", " + idlist.get(i).getService() + " - " + idlist.get(i).getType()
                                    + "\n\n";

                            emailList.add(str);

                            if (idlist.get(i).getTag().equals("1")) {
                                btnAddJob.setBackgroundResource(R.drawable.plus_2);
                            }
                            // Clearing the flag is what lets the next getView calls draw these
                            // rows unselected.
                            idlist.get(i).setItemSelected(false);
                        }

                        System.out.println("^^^^^^^^^^^^^^^^^^^^^^=======" + emailList.toString());

                        final String[] reciEmail = new String[]{"scheduling@agency.example"};

                        email.setType("text/plain");
                        email.putExtra(Intent.EXTRA_SUBJECT, "Simply App Assignment Request by " + logData.getFirstName() + " " + logData.getLastName()  );
                        // emailList.toString() is ArrayList's own rendering, so the entries appear
                        // inside square brackets separated by a comma and a space.
                        email.putExtra(Intent.EXTRA_TEXT, "Hi,\n\n I would like to request the following job(s).\n\n" + emailList.toString() + "\n\n " + "Thank you.");
                        email.putExtra(Intent.EXTRA_EMAIL, reciEmail);
                        // The chooser only lets the user pick a mail app; startActivity returns at
                        // once, so the selection below is cleared whether or not the user actually
                        // sends the message.
                        context.startActivity(Intent.createChooser(email, "Send E-Mail..."));
                        Log.e("Sent", email.toString());

                        // The list redraws, and because each row is re-inflated and the flags were
                        // just cleared, the selected images go away.
                        notifyDataSetChanged();
                        sendButton.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < idlist.size(); i++) {

                            if (idlist.get(i).getTag().equals("1")) {
                                btnAddJob.setBackgroundResource(R.drawable.plus_2);
                            }
                        }

                        // The next selection starts empty, and the send button stays hidden until
                        // an add tap makes it visible again.
                        idlist = new ArrayList<>();
                    } else {
                        Intent login = new Intent(context, Login.class);
                        context.startActivity(login);
                    }
                }else {
                    showAlertDialog(context, "Waring!", " No Internet Connection. Please Check your \n Wifi or Mobile Data.", "Ok", "");
                }
            }
        });

        // Tapping the row's container opens the detail screen; the extras are keyed by these exact
        // strings, including "lanmguage", so whatever reads the intent has to use the same
        // spellings.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent detailV = new Intent(context, DetailsView.class);
                detailV.putExtra("appdate", avaiAssignmentData.getApptDate());
                detailV.putExtra("appTime", avaiAssignmentData.getApptTime());
                detailV.putExtra("address", avaiAssignmentData.getAddress());
                detailV.putExtra("city", avaiAssignmentData.getCity());
                detailV.putExtra("facility", avaiAssignmentData.getFacility());
                detailV.putExtra("lanmguage", avaiAssignmentData.getLanguage());
                detailV.putExtra("note", avaiAssignmentData.getNote());
                detailV.putExtra("phone", avaiAssignmentData.getPhone());
                detailV.putExtra("service", avaiAssignmentData.getService());
                detailV.putExtra("type", avaiAssignmentData.getType());
                detailV.putExtra("zip", avaiAssignmentData.getZip());

                context.startActivity(detailV);
            }
        });

        return view;
    }

    //Shows a simple dialog with a single dismiss button
    public void showAlertDialog(Context context, String title, String message, String okBtn, String cancleBtn) {

        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The listener is empty because an AlertDialog button dismisses the dialog on its own.
        alertDialog.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();
    }

    /**
     * Refills the Vector the adapter was built on in place, so ArrayAdapter sees the new items
     * without a new adapter; if events is that same Vector, clear() empties it before addAll and
     * the list ends up empty.
     */
    public void refreshEvents(Vector<AvailableAssignmentData> events) {
        this.v.clear();
        this.v.addAll(events);
        this.notifyDataSetChanged();
    }
}
