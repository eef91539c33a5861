/*
 * Shows a dependent's emergency contacts in a RecyclerView and lets the user remove one through
 * the server. Each bound row's button posts a removal request for the dependentKey given at
 * construction, tagged with that contact's userId. When the server responds, onResponse uses the
 * tag to find the contact, drops it from the held list and refreshes the view. The list passed to
 * the constructor is the one shown and changed. Errors and messages go on unchanged to a
 * ResponseListener built from the same context.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.SchoolEmergencyContact;

import java.util.List;

import org.json.JSONObject;

public class EmergencyContactAdapter2 extends RecyclerView.Adapter<EmergencyContactAdapter2.ContactViewHolder> implements ApiCallback {
    private ResponseListener apiClient;
    private List<SchoolEmergencyContact> contacts;
    private Context context;
    /**
     * Identifies the dependent whose contacts these are; it goes into every removal request body.
     */
    private String dependentKey;

    public EmergencyContactAdapter2(Context context, String dependentKey, List<SchoolEmergencyContact> contacts) {
        this.context = context;
        this.contacts = contacts;
        this.dependentKey = dependentKey;
        apiClient = ResponseListener.create(this.context);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView nameView;
        private CustomTextView infoView;
        protected Button removeButton;
        private CircularNetworkImageView avatarView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = (CustomTextView) itemView.findViewById(R.id.tvPersonName);
            infoView = (CustomTextView) itemView.findViewById(R.id.tvInfo);
            // The view is looked up as a CustomButton but held as a plain Button, so only Button
            // methods are used on it.
            removeButton = (CustomButton) itemView.findViewById(R.id.customButton);
            avatarView = (CircularNetworkImageView) itemView.findViewById(R.id.imgAvatar);
        }
    }

    @Override	//onCreateViewHolder in case of RecyclerView
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_emergency_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override	//onBindViewHolder in case of RecyclerView
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        try {
            final SchoolEmergencyContact contact = contacts.get(position);
            holder.nameView.setText(contact.getDisplayName());
            holder.infoView.setText(contact.getMobileNumber());
            holder.avatarView.setImageUrl(contact.getImageUrl(), ImageCacheManager.getInstance().getImageLoader());
            holder.removeButton.setText("REMOVE");
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact is captured at each bind, so a recycled row's listener removes
                    // the contact last bound to it.
                    removeContact(dependentKey , contact.getUserId());
                }
            });
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    @Override	//onResponse from Server
    public void onResponse(String url, String responseText, String errorText, JSONObject response, String tag) {
        // The raw response is passed to the ResponseListener with a null tag before any list
        // handling.
        apiClient.onResponse(url, responseText, errorText, response, null);
        switch(url) {
            case "api/guardians/emergencycontact" :
                for ( SchoolEmergencyContact contact : contacts ) {
                    // The tag is the userId that removeContact set. For example, removing userId
                    // 42 posts with tag "42", and only the first contact with userId 42 is
                    // dropped. The loop stops at that match, so a second contact with the same id
                    // stays.
                    if ( contact.getUserId() == Integer.parseInt(tag) ) {
                        // Removing inside the for-each works only because the break right after
                        // ends the iteration.
                        contacts.remove(contact);
                        notifyDataSetChanged();
                        break;
                    }
                }
                break;
            default:
        }
    }

    @Override	//onError from Server
    public void onError(String url, String errorText, String responseText) {
        apiClient.onError(url, errorText, responseText);
    }

    @Override	//onMessage from Server
    public void onMessage(String url, String message) {
        apiClient.onMessage(url, message);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFinish() {
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Synchronized on the adapter. The request goes through a new ApiClient with this adapter as
     * callback, so the reply comes back to onResponse with the userId as tag.
     */
    synchronized private void removeContact(String dependentKey, int userId) {
        ApiClient.create(context, this)
                 .postWithTag("api/guardians/emergencycontact", RequestBodies.dependentEmergencyBody(dependentKey, userId, false), ""+userId);
    }
}
