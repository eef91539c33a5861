/*
 * Lets the user join an organisation branch. The organisation field opens
 * ChooseOrganizationActivity (request 121); its result brings the organisation id, its title and
 * its branch list. The branch field passes that list to ChooseBranchActvity (request 122). join
 * sends the user, organisation and branch ids through ApiClient, and the reply reaches handler as
 * a RESULT code. The value -1 marks an organisation or branch that has not been picked yet.
 */
package com.bribedex.bribedex.app.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.network.ApiClient;
import com.bribedex.bribedex.app.ChooseBranchActvity;
import com.bribedex.bribedex.app.ChooseOrganizationActivity;
import com.bribedex.bribedex.app.R;
import com.bribedex.webservices.Branch;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "Trusted Organization" tab: pick an organisation and one of its branches, then join it.
 */
public class AddCorporateTabFragment extends Fragment implements View.OnClickListener {

    CustomEditText organizationInput;
    CustomEditText branchInput;
    CustomButton joinButton;
    ProgressBar progressBar;
    /**
     * -1 means "not picked"; join and the branch field check for it.
     */
    int organizationId = -1;
    int branchId = -1;
    /**
     * Comes with the organisation result and is handed to the branch picker, so it only matches
     * the organisation picked last.
     */
    ArrayList<Branch> branches;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_corporate, container, false);
        organizationInput = (CustomEditText) rootView.findViewById(R.id.etOrganization);
        branchInput = (CustomEditText) rootView.findViewById(R.id.etBranch);
        joinButton = (CustomButton) rootView.findViewById(R.id.buttonJoin);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        organizationInput.setOnClickListener(this);
        branchInput.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etOrganization:
                startActivityForResult(new Intent(getActivity(), ChooseOrganizationActivity.class), 121);
                break;
            case R.id.etBranch:
                // The branch list exists only once an organisation has been chosen, so the branch
                // picker waits for one.
                if (organizationId == -1) {
                    Toast.makeText(getActivity(), "Please select organization", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ChooseBranchActvity.class);
                    intent.putExtra("branch_list", branches);
                    startActivityForResult(intent, 122);
                }
                break;
            case R.id.buttonJoin:
                join();
                break;
        }
    }

    private void join() {
        // The checks run in order: organisation, then branch, then network; the first one that
        // fails shows its toast and nothing is sent.
        if (organizationId == -1) {
            Toast.makeText(getActivity(), "Please select organization", Toast.LENGTH_SHORT).show();
        } else if (branchId == -1) {
            Toast.makeText(getActivity(), "Please select branch", Toast.LENGTH_SHORT).show();
        } else if (!ConnectivityHelper.getInstance().isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startAnimation(ConnectivityHelper.getInstance().getLoadingAnimation(progressBar));
            JSONObject body = new JSONObject();
            try {
                // Sends 0 as the user id when no "UserID" is stored.
                body.put("Id", PrefsHelper.getInt(getActivity(), "UserID", 0));
                body.put("OrgId", organizationId);
                body.put("OrgBranchId", branchId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient client = ApiClient.getInstance();
            // The server's reply comes back as a message to handler below, which ends the spinner.
            client.setHandler(handler);
            client.joinOrganization(getActivity(), body);
        }
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment may be detached by the time the reply arrives; without an activity the
            // toasts and views are skipped.
            if (getActivity() == null) {
                return;
            }
            progressBar.clearAnimation();
            progressBar.setVisibility(View.INVISIBLE);
            // 1 means joined, 401 shows the time-out text, and any other code, 0 included, shows
            // the generic failure.
            switch (msg.getData().getInt("RESULT")) {
                case 1:
                    Toast.makeText(getActivity(), "You joined the organization.", Toast.LENGTH_SHORT).show();
                    CacheManager.clearCache();
                    organizationInput.setText("");
                    branchInput.setText("");
                    // Resetting both ids means a second join needs a fresh pick, so the same
                    // request is not sent twice.
                    organizationId = -1;
                    branchId = -1;
                    break;
                case 401:
                    Toast.makeText(getActivity(), "Time out. Please try again later.", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(getActivity(), "Unable to join. Please try again later.", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the pickers' success code; any other result, such as backing out, leaves the
        // current picks as they are.
        if (requestCode == 121 && resultCode == 111) {
            organizationId = data.getIntExtra("Id", -1);
            branches = (ArrayList<Branch>) data.getSerializableExtra("branch_list");
            organizationInput.setText(data.getStringExtra("Title"));
            // A new organisation clears the branch, because the old branch belonged to the
            // previous organisation's list.
            branchId = -1;
            branchInput.setText("");
        } else if (requestCode == 122 && resultCode == 111) {
            // Falls back to -1, that is "not picked", when the picker returns no "Id".
            branchId = data.getIntExtra("Id", -1);
            branchInput.setText(data.getStringExtra("Title"));
        }
    }
}
