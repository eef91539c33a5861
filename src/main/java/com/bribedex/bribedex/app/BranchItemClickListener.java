/*
 * Hands the tapped branch back to whoever started ChooseBranchActvity, using result code 111, and
 * then closes that screen.
 */
package com.bribedex.bribedex.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bribedex.webservices.Branch;

/**
 * Returns the tapped branch: result 111 with "Id" and "Title".
 */
class BranchItemClickListener implements AdapterView.OnItemClickListener {

    private final ChooseBranchActvity activity;

    BranchItemClickListener(ChooseBranchActvity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the activity's full branch list directly. This matches the rows
        // because BranchAdapter shows that same list unfiltered.
        Branch branch = activity.branches.get(position);
        Intent result = new Intent();
        result.putExtra("Id", branch.getId());
        result.putExtra("Title", branch.getName());
        activity.setResult(111, result);
        activity.finish();
    }
}
