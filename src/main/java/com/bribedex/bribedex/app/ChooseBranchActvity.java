/*
 * Shows a list for picking a branch, using Branch objects passed in by the launching intent under
 * "branch_list". The list is read and a prompt toast is shown before BranchAdapter and
 * BranchItemClickListener are created. Both receive this activity, not the list.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.bribedex.webservices.Branch;

import java.util.ArrayList;

public class ChooseBranchActvity extends Activity {

	ListView listView;
	ArrayList<Branch> branches;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_relationship_activity_layout);
		listView = (ListView) findViewById(R.id.list);

		if(getIntent()!=null){
			// The extra is cast unchecked to an ArrayList of Branch, so a missing extra leaves
			// branches null.
			branches = (ArrayList<Branch>) getIntent().getSerializableExtra("branch_list");
			Toast.makeText(this, "Please Select Branch", Toast.LENGTH_SHORT).show();
		}
		
		BranchAdapter adapter = new BranchAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new BranchItemClickListener(this));
	}
}
