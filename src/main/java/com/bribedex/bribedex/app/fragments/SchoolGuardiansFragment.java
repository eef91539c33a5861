/*
 * Lists the guardians linked to one trusted organisation and opens a guardian's details in
 * SchoolInfoActivity when the user taps an item. The organisation comes in through the arguments.
 * onCreateView titles the screen with its name, builds the adapter with its mapping id and, unless
 * its id is -1, posts that id to the guardians endpoint. onResponse parses the "school_guardians"
 * array into the adapter; when exactly one guardian comes back, that guardian is opened at once
 * and this fragment is dismissed. Left and right swipes are passed to the adapter, and errors or
 * messages dismiss the fragment.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.SchoolGuardianAdapter;
import com.bribedex.bribedex.app.activities.SchoolInfoActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.base.BaseApiFragment;
import com.bribedex.bribedex.app.renew.dashboard.ClickTouchListener;
import com.bribedex.bribedex.app.entities.SchoolGuardian;
import com.bribedex.bribedex.app.entities.TrustedRegisteredOrg;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolGuardiansFragment extends BaseApiFragment {


    private SchoolGuardianAdapter adapter;
    /**
     * onCreateView uses its name, mapping id and id without null checks, so newInstance must
     * receive a non-null organisation.
     */
    private TrustedRegisteredOrg org;



    public static SchoolGuardiansFragment newInstance(TrustedRegisteredOrg org){
        Bundle args = new Bundle();
        args.putParcelable("OrgInfo", org);

        SchoolGuardiansFragment sampleFragment = new SchoolGuardiansFragment();
        sampleFragment.setArguments(args);
        return sampleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        tag = SchoolGuardiansFragment.class.getSimpleName();

        // When the key is missing, org stays null, and onCreateView fails when it reads the name.
        if(getArguments() != null && getArguments().containsKey("OrgInfo")){
            org = getArguments().getParcelable("OrgInfo");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_recyclerview, R.id.layoutOuter);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);

        CustomTextView title = (CustomTextView) rootView.findViewById(R.id.title);
        title.setText(org.getOrgName());

        adapter = new SchoolGuardianAdapter(hostActivity, org.getOrgMappingId());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(hostActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Drag flags of 0 turn off reordering, which matches onMove returning false. Only left and
        // right swipes are handled.
        ItemTouchHelper.SimpleCallback swipeToDismissTouchHelper = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // What a swipe does is decided by the adapter; the direction constant is passed
                // through unchanged.
                adapter.onItemSwiped(viewHolder.getAdapterPosition(), direction);
            }

        };

        recyclerView.addOnItemTouchListener(new ClickTouchListener(hostActivity, recyclerView,  new ClickTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position from the touch listener indexes the adapter's current list, so it
                // is valid only for the list that is currently shown.
                SchoolGuardian guardian = adapter.getItem(position);
                openGuardianDetail(guardian);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Attached after the adapter and the click listener, so swipes and taps act on the same
        // list.
        new ItemTouchHelper(swipeToDismissTouchHelper).attachToRecyclerView(recyclerView);

        // An id of -1 skips the request, and the list stays in the state the adapter starts with.
        if (org.getOrgId().intValue() != -1)
        loadGuardians();

        return rootView;
    }

    /**
     * The organisation and the guardian travel as Intent extras under the keys "OrgInfo" and
     * "Guardian".
     */
    private void openGuardianDetail(SchoolGuardian guardian){
        Intent intent = new Intent(hostActivity, SchoolInfoActivity.class);
        intent.putExtra("OrgInfo", org);
        intent.putExtra("Guardian", guardian);
        startActivity(intent);

    }

    @Override
    protected void onTitleSet(String tagVal) {

    }

    private void loadGuardians(){
        ApiClient client = ApiClient.create(hostActivity, this);
        JSONObject reqBody = RequestBodies.orgIdBody(org.getOrgId().intValue());
        client.post("api/trustedorg/schools/guardians", reqBody);
    }

    @Override
    public void onResponse(String url, String tag, String type, JSONObject response, String resultCode) {
        super.onResponse(url, tag, type, response, resultCode);
        try {
            switch (url) {
                case "api/trustedorg/schools/guardians":
                    // A null response or a missing key leaves the list unchanged.
                    if(response != null && response.has("school_guardians")){
                        List<SchoolGuardian> list = JsonUtils.fromJsonList(SchoolGuardian[].class,
                                response.getJSONArray("school_guardians").toString());
                        // A single guardian is opened directly
                        if(list != null && list.size() == 1){
                            openGuardianDetail(list.get(0));
                            dismiss();
                        }
                        // This also runs after the single guardian has been opened and the
                        // fragment dismissed above.
                        adapter.setGuardians(list);


                    }
                    break;

            }
        } catch (JSONException e) {
            // Parse errors are only printed, and the list keeps its earlier contents.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String url, String type, String where) {
        super.onError(url, type, where);
        dismiss();
    }

    @Override
    public void onMessage(String url, String tag) {
        super.onMessage(url, tag);
        dismiss();
    }

}
