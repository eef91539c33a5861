/*
 * Shows country names with their dialling codes from two parallel arrays. getItem returns the code
 * rather than the name, and the row id is simply the position.
 */
package com.bribedex.bribedex.app;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lists the countries with their dialling codes, "India (+91)"; row i pairs names[i] with
 * codes[i].
 */
class CountryCodeAdapter extends BaseAdapter {

    private final ChooseCountryCodeActivity activity;
    private final String[] names;
    private final String[] codes;

    CountryCodeAdapter(ChooseCountryCodeActivity activity, String[] names, String[] codes) {
        this.activity = activity;
        this.names = names;
        this.codes = codes;
    }

    @Override
    public int getCount() {
        // Only positions that both arrays have are shown. With 200 names and 198 codes there are
        // 198 rows, so no row reads past either array.
        return Math.min(names.length, codes.length);
    }

    @Override
    public Object getItem(int position) {
        return codes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.choose_relationship_listitem, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tvType);
        // The name "India" and the code "91" give "India (+91)". The plus sign is added here, so
        // the codes are held without it.
        name.setText(names[position] + " (+" + codes[position] + ")");
        name.setBackgroundColor(Color.parseColor("#EAEAEA"));
        return convertView;
    }
}
