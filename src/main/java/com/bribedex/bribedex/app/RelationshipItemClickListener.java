package com.bribedex.bribedex.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bribedex.webservices.Country;

/**
 * Returns the tapped relationship: result 111 with its id as "ID" and its name as "VALUE"; an
 * "INDEX" the caller passed in goes back with it.
 */
class RelationshipItemClickListener implements AdapterView.OnItemClickListener {

    private final ChooseRelationshipActivity activity;

    RelationshipItemClickListener(ChooseRelationshipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Country relationship = activity.relationships.get(position);
        Intent result = new Intent();
        result.putExtra("ID", relationship.getId());
        result.putExtra("VALUE", relationship.getName());
        result.putExtra("INDEX", activity.getIntent().getIntExtra("INDEX", 0));
        activity.setResult(111, result);
        activity.finish();
    }
}
