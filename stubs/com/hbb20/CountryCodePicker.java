/* Stand-in for the CountryCodePicker library (not served): a Spinner over the regions that the
 * served libphonenumber supports. Each item is a region code ("US"); the list shows the country
 * name and its calling code. The device's country is selected first when it is supported. */
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * This is a Spinner, while the library's picker is its own view that opens a searchable country
 * dialog. Of its getters, this stub offers only getSelectedCountryNameCode.
 */
public class CountryCodePicker extends Spinner {

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        List<String> regions = new ArrayList<>(new TreeSet<>(phoneNumberUtil.getSupportedRegions()));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, regions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return label(super.getView(position, convertView, parent), getItem(position));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return label(super.getDropDownView(position, convertView, parent), getItem(position));
            }

            private View label(View view, String region) {
                String name = new Locale("", region).getDisplayCountry();
                ((TextView) view).setText(name + " (+" + phoneNumberUtil.getCountryCodeForRegion(region) + ")");
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        int own = regions.indexOf(Locale.getDefault().getCountry().toUpperCase(Locale.US));
        if (own >= 0) {
            setSelection(own);
        }
    }

    /** The selected region code in upper case, e.g. "US". */
    public String getSelectedCountryNameCode() {
        return (String) getSelectedItem();
    }
}
