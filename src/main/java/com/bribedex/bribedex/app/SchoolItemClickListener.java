package com.bribedex.bribedex.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bribedex.webservices.Country;

/**
 * Returns the tapped school, branch, standard or division: result 111 with "Id" and "Title", and
 * for a division its code as "strdivisionID".
 */
class SchoolItemClickListener implements AdapterView.OnItemClickListener {

    private final ChooseSchoolActivity activity;

    SchoolItemClickListener(ChooseSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Country item = activity.adapter.getItems().get(position);
        Intent result = new Intent();
        result.putExtra("Id", item.getId());
        result.putExtra("Title", item.getName());
        if (activity.mode == 4) {
            result.putExtra("strdivisionID", item.getCode());
        }
        activity.setResult(111, result);
        activity.finish();
    }
}
