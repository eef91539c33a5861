/*
 * Lets the user choose which of six kinds of fitness data are shared with one health expert and
 * saves that choice to the server. newInstance packs the expert and the trusted-user and dependent
 * ids into the arguments, and onCreate reads them back. onCreateView builds the six items from the
 * expert's current values and binds them to the expandable list. The Save handler turns that same
 * list object into the request body, so the post carries whatever the items hold at click time.
 * The reply is reported only as a short toast for success or failure.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.FitnessDataListAdapter;
import com.bribedex.bribedex.app.activities.HealthExpertChatActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.entities.FitnessData;
import com.bribedex.bribedex.app.entities.HealthExpert;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareFitnessDataFragment extends BribedexBaseFragment {

    CustomTextView infoText;

    /**
     * Read from the arguments in onCreate, and used by both buildFitnessItems and the Save
     * handler, so it must be set before the view is built.
     */
    HealthExpert healthExpert;
    /**
     * Either may be null, since putSerializable and getSerializable carry a null through. Both are
     * passed as given to the permissions body.
     */
    Integer trustedUserId, dependentId;
    private ExpandableListView expandableList;

    public ShareFitnessDataFragment() {
        // Required empty public constructor
    }

    /**
     * The values go in the arguments, so a fragment the system recreates with the empty
     * constructor still has them.
     */
    public static ShareFitnessDataFragment newInstance(HealthExpert healthExpert, Integer trustedUserId, Integer dependentId) {
        ShareFitnessDataFragment shareFitnessDataFragment = new ShareFitnessDataFragment();
        Bundle args = new Bundle();
        args.putParcelable("healthExpert", healthExpert);
        args.putSerializable("trustedUserId", trustedUserId);
        args.putSerializable("dependentId", dependentId);
        shareFitnessDataFragment.setArguments(args);
        return shareFitnessDataFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; without them getArguments() is null and onCreate
        // throws.
        healthExpert = getArguments().getParcelable("healthExpert");
        trustedUserId = (Integer) getArguments().getSerializable("trustedUserId");
        dependentId = (Integer) getArguments().getSerializable("dependentId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a HealthExpertChatActivity, because the next two lines cast to it to
        // retitle the header and hide its info area.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((HealthExpertChatActivity) getActivity()).setNameText("Settings");
        ((HealthExpertChatActivity) getActivity()).hideHeaderInfo();
        // The stub is inflated into the base layout first, because the findViewById calls below
        // look inside it.
        inflateStub(R.layout.layout_share_fitness_data_fragment, R.id.layoutOuter);
        infoText = (CustomTextView) rootView.findViewById(R.id.tvInfo);
        // Kept for the Save handler, which builds its ApiClient from it.
        hostActivity = this.getActivity();
        expandableList = (ExpandableListView) rootView.findViewById(R.id.lvExp);

        // Final so the click handler can capture it; the same list goes to the adapter and later
        // into the request.
        final List<FitnessData> items = buildFitnessItems();
        final FitnessDataListAdapter adapter = new FitnessDataListAdapter(getActivity(), items);

        expandableList.setAdapter(adapter);
        // Opens the first group when the list is shown, which needs the adapter to report at least
        // one group.
        expandableList.expandGroup(0);

        CustomButton buttonSave = (CustomButton) rootView.findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int userId = UserSession.getInstance().getUserId();
                ApiClient apiClient = ApiClient.create(hostActivity, ShareFitnessDataFragment.this);
                // When the body builder returns null, nothing is posted and no toast appears.
                JSONObject requestParams = RequestBodies.permissionsBody(items, trustedUserId, dependentId, healthExpert.getOrgMemberId());
                if (requestParams != null) {
                    apiClient.post("api/trustedorg/permissions/" + userId, requestParams);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResponse(String requestTag, String fullUrl, String requestBody, JSONObject response, String contentType) {
        try {
            // Matched with contains rather than equals, because the posted path ends in the user
            // id.
            if (requestTag.contains("api/trustedorg/permissions")) {
                Toast.makeText(getContext(), "Chages saved successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String requestTag, String fullUrl, String requestBody) {
        super.onError(requestTag, fullUrl, requestBody);
        Toast.makeText(getContext(), "Changes could not be saved", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds exactly six items in a fixed order: steps, sports, heart rate, sleep, water, body
     * stats. The loop index picks the icon, the label and the expert's matching current value, so
     * group 0, which the list opens, is always steps.
     */
    private List<FitnessData> buildFitnessItems() {
        List<FitnessData> fitnessDataList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            FitnessData fitnessData = null;
            switch (i) {
                case 0:
                    fitnessData = new FitnessData(R.drawable.ic_steps, "Steps", healthExpert.getSteps());
                    break;
                case 1:
                    fitnessData = new FitnessData(R.drawable.ic_sports, "Sports", healthExpert.getActivity());
                    break;
                case 2:
                    fitnessData = new FitnessData(R.drawable.ic_heart, "Heart Rate", healthExpert.getHeartrate());
                    break;
                case 3:
                    fitnessData = new FitnessData(R.drawable.ic_sleep, "Sleep", healthExpert.getSleep());
                    break;
                case 4:
                    fitnessData = new FitnessData(R.drawable.ic_water, "Water Intake", healthExpert.getWater());
                    break;
                case 5:
                    fitnessData = new FitnessData(R.drawable.ic_weight, "Body stats", healthExpert.getBodystats());
                    break;
            }
            fitnessDataList.add(fitnessData);
        }
        return fitnessDataList;

    }
}
