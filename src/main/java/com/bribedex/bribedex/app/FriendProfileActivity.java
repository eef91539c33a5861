/*
 * Shows one friend's profile, passed in as the "Friend" parcelable extra, and lets the user toggle
 * emergency contact, location sharing and relationship. Fields of AllFriendListItem serve as that
 * state: zip holds "Y" or "N" for the emergency flag, visible holds location sharing, and distance
 * holds the relationship code. Each button click checks the network, changes the local friend
 * field, and sends the new value through the shared ApiClient with FriendProfileHandler attached.
 * It then redraws the icons through updateStatusIcons. Setting a relationship goes through
 * ChooseRelationshipActivity and comes back in onActivityResult.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.network.ApiClient;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.utils.AppUtils;
import com.bribedex.webservices.AllFriendListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendProfileActivity extends Activity implements View.OnClickListener{

    CustomTextView nameText,firstNameText,lastNameText,birthdayText,bloodGroupText,mobileText,genderText,locationText,emailText,relationshipText;
    ImageView photo, emergencyIcon, relationshipIcon, shareLocationIcon, locationIcon;
    RelativeLayout emergencyButton, shareLocationButton, markAsFamilyButton;
    
    /**
     * This is the single copy of the friend that the click handlers change. It is set from the
     * intent in onCreate and read by updateStatusIcons.
     */
    AllFriendListItem friend;
    
    /**
     * Attached to ApiClient before each request so that replies reach this activity.
     */
    private Handler handler = new FriendProfileHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.friendprofilelayout);
        
        emergencyButton = (RelativeLayout)findViewById(R.id.buttonMarkEmergency);
        shareLocationButton = (RelativeLayout)findViewById(R.id.buttonShareLocation);
        markAsFamilyButton = (RelativeLayout)findViewById(R.id.buttonMarkAsFamily);
        
        emergencyButton.setOnClickListener(this);
        shareLocationButton.setOnClickListener(this);
        markAsFamilyButton.setOnClickListener(this);
        
        
        photo = (ImageView)findViewById(R.id.firendPhoto);
        locationIcon = (ImageView)findViewById(R.id.ibLocation);
        
        nameText = (CustomTextView)findViewById(R.id.friendname);
        firstNameText = (CustomTextView)findViewById(R.id.friendfirstname);
        lastNameText= (CustomTextView)findViewById(R.id.friendlastname);
        birthdayText = (CustomTextView)findViewById(R.id.friendBirthday);
        bloodGroupText = (CustomTextView)findViewById(R.id.friendbloodgroup);
        mobileText = (CustomTextView)findViewById(R.id.friendmobile);
        genderText = (CustomTextView)findViewById(R.id.friendgender);
        locationText= (CustomTextView)findViewById(R.id.Location);
        relationshipText = (CustomTextView)findViewById(R.id.tvRelationship);
        emailText= (CustomTextView)findViewById(R.id.friendEmail);
        
        emergencyIcon = (ImageView)findViewById(R.id.ivEmergency);
        relationshipIcon = (ImageView)findViewById(R.id.ivRelationship);
        shareLocationIcon = (ImageView)findViewById(R.id.ivShareLocation);
        
        
        // Requires the "Friend" extra. Without it, friend is null and the getPhoto call below
        // throws a NullPointerException.
        AllFriendListItem friend = (AllFriendListItem)getIntent().getParcelableExtra("Friend");
        this.friend = friend;
        
        Bitmap icon = friend.getPhoto();

        // A friend without a photo falls back to the bundled default user icon.
        if(icon == null)
            icon = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_default_user);    
        
        photo.setImageBitmap(icon);
        nameText.setText(friend.getEmail());
        locationText.setText(friend.getCity());
        // An empty city hides the location icon with INVISIBLE, which keeps the icon's space in
        // the layout so the row does not shift.
        if(friend.getCity().length()==0)
        	locationIcon.setVisibility(View.INVISIBLE);
        
        
        firstNameText.setText(": " + friend.getFirstName());
        lastNameText.setText(": "+ friend.getLastName());
        birthdayText.setText(": " + friend.getEmail());
        bloodGroupText.setText(": "+ friend.getAddress());
        mobileText.setText(": "+ friend.getNickname());
        genderText.setText(": "+ friend.getPhone());
        emailText.setText(": "+friend.getDisplayName());
        
        
        // The icons first reflect the friend's state as received in the intent, before any click.
        updateStatusIcons();
        
    }

    
    /**
     * Derives all three icons and the relationship label solely from the friend object, so it must
     * run after every change to zip, distance or visible.
     */
    private void updateStatusIcons(){
        // Any zip value other than "Y" (case ignored), including "N" or an empty string, shows the
        // red emergency icon.
        if(friend.getZip().equalsIgnoreCase("Y"))
            emergencyIcon.setImageResource(R.drawable.icon_mark_emergency_green);
        else
            emergencyIcon.setImageResource(R.drawable.icon_mark_emergency_red);
        
       // Codes match ChooseRelationshipActivity: 0 means no relationship (red icon, "Relationship"
       // label) and 57 means Friend. Every other code, such as 58 or 8, is shown as Family.
       if(friend.getDistance() == 0) //No relationship
       {    
           relationshipIcon.setImageResource(R.drawable.icon_mark_relationship_red);
           relationshipText.setText("Relationship");
       }
       else if(friend.getDistance() == 57) //Friend
       {    
           relationshipIcon.setImageResource(R.drawable.icon_mark_friend_green);
           relationshipText.setText("Friend");
       }       
       else //Family members
       {
           relationshipIcon.setImageResource(R.drawable.icon_mark_family_green);
           relationshipText.setText("Family");
       }
        if(friend.isVisible())
            shareLocationIcon.setImageResource(R.drawable.icon_share_location_green);
        else
            shareLocationIcon.setImageResource(R.drawable.icon_share_location_red);
        
    }
    
    /**
     * The sender id comes from the user held by AppUtils. setRelationship instead reads UserID
     * from preferences, with a default of 0.
     */
    public void setEmergency(int userId, boolean status) throws JSONException{
        
        int friendid = userId;
        
        int sid = AppUtils.getInstance().getUser().getId();        
        
        ApiClient c = ApiClient.getInstance();
        c.setHandler(handler);
        c.setEmergencyContact(this, sid, friendid, status);
        
    }
    
    /**
     * Follows the same pattern as setEmergency but sends the location-sharing flag.
     */
    public void setShareLocation(int userId, boolean status) throws JSONException{
        
        int friendid = userId;
        
        int sid = AppUtils.getInstance().getUser().getId();
        
        ApiClient c = ApiClient.getInstance();
        c.setHandler(handler);
        c.setShareLocation(this, sid, friendid, status);
            
    }
    
    public void setRelationship(int userId, int relationship) throws JSONException{
        
        int friendid = userId;
        
        // The request body has UserID (0 if the preference is unset), FriendUserID and
        // relationShipId. Choosing Friend for friend 34 as user 12 sends {"UserID": 12,
        // "FriendUserID": 34, "relationShipId": 57}.
        JSONObject jo = new JSONObject();
        jo.put("UserID", PrefsHelper.getInt(this, "UserID", 0));
        jo.put("FriendUserID", friendid);
        jo.put("relationShipId", relationship);
        
        ApiClient c = ApiClient.getInstance();
        c.setHandler(handler);
        c.setRelationship(this, jo);
        
    }

    @Override
    public void onClick(View v) {
        
        
        switch(v.getId()){
        
        case R.id.buttonMarkEmergency:
            
            // When offline, a click changes nothing and only shows a toast.
            if(ConnectivityHelper.getInstance().isNetworkAvailable(this)){
                
                try{
                    // The local flag is flipped before the request is sent, and the icons are
                    // redrawn right after the call, without waiting for any reply.
                    if(friend.getZip().equalsIgnoreCase("Y"))
                    {
                        friend.setZip("N");
                        setEmergency(friend.getUserId(), false);
                    }
                    else
                    {
                        friend.setZip("Y");
                        setEmergency(friend.getUserId(), true);
                    }
                    
                    updateStatusIcons();
                    
                }catch(JSONException je){
                    je.printStackTrace();
                }
            }else{
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
            
            break;
            
        case R.id.buttonShareLocation:
            
            if(ConnectivityHelper.getInstance().isNetworkAvailable(this)){
                
                try{
                    
                    // Toggles location sharing the same way: flip the local value, send it, then
                    // redraw.
                    if(friend.isVisible())
                    {
                        friend.setVisible(false);
                        setShareLocation(friend.getUserId(), false);
                    }
                    else
                    {
                        friend.setVisible(true);
                        setShareLocation(friend.getUserId(), true);
                    }
                    
                    updateStatusIcons();
                    
                }catch(JSONException je){
                    je.printStackTrace();
                }
            }else{
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
            
            break;         
            
        case R.id.buttonMarkAsFamily:
            
            if(ConnectivityHelper.getInstance().isNetworkAvailable(this)){
                
                // With no relationship, the button opens the picker under request code 222. With
                // any existing relationship, it clears the code to 0 directly, so the button
                // alternates between setting and clearing.
                if(friend.getDistance() == 0) //No relationship
                {
                    //Launch relationship activity here
                    Intent in = new Intent(this, ChooseRelationshipActivity.class);
                    startActivityForResult(in, 222);
                }                   
                else
                {
                    try{
                        friend.setDistance(0);
                        setRelationship(friend.getUserId(), friend.getDistance());
                        updateStatusIcons();                        
                    }catch(JSONException je){
                        je.printStackTrace();
                    }
                }
                
            }else{
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {        
        
        // Only request 222 with result code 111 is handled. Any other result, such as
        // RESULT_CANCELED from the back button, leaves the relationship unchanged.
        if(requestCode == 222 && resultCode == 111){
            
            // The network is checked again because its state may have changed while the picker was
            // open.
            if(ConnectivityHelper.getInstance().isNetworkAvailable(this)){
                
                try{
                    
                    // A missing "ID" extra yields 0, which is saved and shown as no relationship.
                    int rel = data.getIntExtra("ID", 0);
                    friend.setDistance( rel );                    
                    setRelationship(friend.getUserId(), friend.getDistance());
                    
                    updateStatusIcons();                    
                }catch(JSONException je){
                    je.printStackTrace();
                }
                
            }else{
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }        
    }

}
