package com.bribedex.bribedex.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bribedex.webservices.Organization;

/**
 * Returns the tapped organisation to the caller: result 111 with "Id", "Title" and its branches
 * as "branch_list", the list ChooseBranchActvity shows.
 */
class OrganizationItemClickListener implements AdapterView.OnItemClickListener {

    private final ChooseOrganizationActivity activity;

    OrganizationItemClickListener(ChooseOrganizationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position counts in the filtered list, so the item comes from getFilteredItems.
        Organization organization = activity.organizationAdapter.getFilteredItems().get(position);
        Intent result = new Intent();
        result.putExtra("Id", organization.getId());
        result.putExtra("Title", organization.getName());
        // The branches go with the result for ChooseBranchActvity to list.
        result.putExtra("branch_list", organization.getBranches());
        activity.setResult(111, result);
        activity.finish();
    }
}
