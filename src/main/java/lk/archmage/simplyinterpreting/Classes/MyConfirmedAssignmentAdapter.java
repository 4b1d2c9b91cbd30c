/*
 * Fills each row of the confirmed-assignments list from a MyConfirmedAssignmentData item and opens
 * MyConfiremedOfferView with that item's fields when the row is tapped. The constructor passes the
 * same Vector to ArrayAdapter and keeps it in v, and getView reads each row's item from v by
 * position.
 */
package lk.archmage.simplyinterpreting.Classes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import lk.archmage.simplyinterpreting.Models.MyConfirmedAssignmentData;
import lk.archmage.simplyinterpreting.MyConfiremedOfferView;
import lk.archmage.simplyinterpreting.R;

public class MyConfirmedAssignmentAdapter extends ArrayAdapter {

    Context context;
    Vector v;

    public MyConfirmedAssignmentAdapter(Context context, Vector v) {
        super(context,android.R.layout.simple_list_item_1,v);

        this.context = context;
        this.v = v;
    }

    /**
     * A fresh row is inflated on every call instead of reusing convertView, so every field shown
     * comes from this call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.my_confirmed_job_list_layout,null);

        final MyConfirmedAssignmentData myConfirmAss = (MyConfirmedAssignmentData) v.get(position);

        TextView dateTimeTv = view.findViewById(R.id.dateTimeMCTv);
        TextView languageTv = view.findViewById(R.id.lanuageMCTv);
        TextView noteTv = view.findViewById(R.id.noteMCTv);
        TextView facilityNameTv = view.findViewById(R.id.facilityNameMCTv);
        TextView patientTv = view.findViewById(R.id.patientMCTv);
        final LinearLayout layout = view.findViewById(R.id.linerLayoutJobListMC);

        String appdate = myConfirmAss.getApptDate();
        // The date goes from yyyy-MM-dd to MMM dd,y and is split on its comma to put a space after
        // it, giving "Mon dd, yyyy".
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd,y");
        // All five text fields, patient included, are set inside the try, so an unparsable date
        // leaves the row with the layout's default texts.
        try {

            Date date = inputFormat.parse(appdate);
            String output = outputFormat.format(date);
            String date_arr[] = output.split(",");
            String final_date = date_arr[0]+", "+date_arr[1];

            dateTimeTv.setText(final_date+" at "+ myConfirmAss.getApptTime()+
                    " ("+ myConfirmAss.getCity()+", "+myConfirmAss.getZip()+")");
            languageTv.setText(myConfirmAss.getLanguage()+", "+myConfirmAss.getService()+", "+myConfirmAss.getType());
            noteTv.setText("Note :- "+myConfirmAss.getNote());
            facilityNameTv.setText(myConfirmAss.getFacility());
            patientTv.setText(myConfirmAss.getPatient());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The extras use the same keys as the available-assignments detail intent, including the
        // "lanmguage" spelling, plus patient, so the screen reading them must ask for these exact
        // keys.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent detailV = new Intent(context,MyConfiremedOfferView.class);
                detailV.putExtra("appdate", myConfirmAss.getApptDate());
                detailV.putExtra("appTime", myConfirmAss.getApptTime());
                detailV.putExtra("address", myConfirmAss.getAddress());
                detailV.putExtra("city", myConfirmAss.getCity());
                detailV.putExtra("facility", myConfirmAss.getFacility());
                detailV.putExtra("lanmguage", myConfirmAss.getLanguage());
                detailV.putExtra("note", myConfirmAss.getNote());
                detailV.putExtra("phone", myConfirmAss.getPhone());
                detailV.putExtra("service", myConfirmAss.getService());
                detailV.putExtra("type", myConfirmAss.getType());
                detailV.putExtra("zip", myConfirmAss.getZip());
                detailV.putExtra("patient", myConfirmAss.getPatient());

                context.startActivity(detailV);

            }
        });

        return view;
    }
}
