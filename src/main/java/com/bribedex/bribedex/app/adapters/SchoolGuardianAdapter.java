package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.entities.SchoolGuardian;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the user's wards registered with one school. A swipe either way takes the ward out of the
 * school: the row goes at once and the school's mapping id and the ward's org dependent id are
 * sent to api/trustedorg/leaveorg; the server's reply is shown as a message.
 */
public class SchoolGuardianAdapter extends RecyclerView.Adapter<SchoolGuardianAdapter.GuardianViewHolder> implements ApiCallback {

    private Context context;
    private String orgMappingId;
    private List<SchoolGuardian> guardians = new ArrayList<SchoolGuardian>();
    private ResponseListener responseListener;

    public SchoolGuardianAdapter(Context context, String orgMappingId) {
        this.context = context;
        this.orgMappingId = orgMappingId;
        responseListener = ResponseListener.create(context);
    }

    public class GuardianViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView nameView;
        private CustomTextView classView;

        public GuardianViewHolder(View itemView) {
            super(itemView);
            nameView = (CustomTextView) itemView.findViewById(R.id.tvPersonName);
            classView = (CustomTextView) itemView.findViewById(R.id.tvInfo);
        }
    }

    @Override
    public GuardianViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_school_guardian, parent, false);
        return new GuardianViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GuardianViewHolder holder, int position) {
        SchoolGuardian guardian = guardians.get(position);
        holder.nameView.setText(guardian.getDisplayName());
        holder.classView.setText(guardian.getStdName() + " " + guardian.getDivName());
    }

    @Override
    public int getItemCount() {
        return guardians.size();
    }

    /**
     * Replaces the rows; a null list leaves none.
     */
    public void setGuardians(List<SchoolGuardian> guardians) {
        this.guardians.clear();
        if (guardians != null) {
            this.guardians.addAll(guardians);
        }
        notifyDataSetChanged();
    }

    public SchoolGuardian getItem(int position) {
        return guardians.get(position);
    }

    /**
     * Left and right swipes do the same. A position of -1 (the row already gone) is ignored.
     */
    public void onItemSwiped(int position, int direction) {
        if (position < 0 || position >= guardians.size()) {
            return;
        }
        SchoolGuardian guardian = guardians.remove(position);
        notifyItemRemoved(position);
        ApiClient.create(context, this).post("api/trustedorg/leaveorg",
                RequestBodies.orgDependentBody(orgMappingId, guardian.getOrgDependentId()));
    }

    @Override
    public void onResponse(String requestTag, String responseCode, String responseMessage, JSONObject jsonObject, String tag) {
        responseListener.onResponse(requestTag, responseCode, responseMessage, jsonObject, tag);
    }

    @Override
    public void onError(String requestTag, String responseCode, String responseMessage) {
        responseListener.onError(requestTag, responseCode, responseMessage);
    }

    @Override
    public void onMessage(String requestTag, String message) {
        responseListener.onMessage(requestTag, message);
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFinish() {
    }
}
