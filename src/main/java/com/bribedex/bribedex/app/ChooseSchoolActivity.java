/*
 * Shows a server-supplied list for one step of an organisation drill-down: school, branch,
 * standard or division, selected by the integer "KEY" extra. onCreate sets the matching title and
 * hides the top section of the shared relationship layout. If a network is available, it shows the
 * progress bar and asks the shared ApiClient for the list, sending a JSON request whose fields
 * depend on the mode. Replies go to SchoolLoadHandler, which is set on the client just before the
 * request; without a network the activity shows a toast and closes. RelationshipListAdapter
 * renders a list of Country entries as plain text rows.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.network.ApiClient;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.webservices.Country;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSchoolActivity extends Activity {

    ListView listView;
    RelationshipListAdapter adapter;
    LinearLayout topLayout;
    /**
     * Read once in onCreate. A value outside 1 to 4 leaves the title as the layout sets it and
     * sends only the Id field.
     */
    int mode; //1 - School, 2 - Branch, 3 - Std, 4- Div
    
    CustomTextView infoText;
    ProgressBar progressBar;    
    
    /**
     * Created at field initialisation, so it already exists when onCreate hands it to ApiClient.
     */
    Handler handler = new SchoolLoadHandler(this);
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // A missing extra yields mode 1, the first step of the drill-down.
        mode = getIntent().getIntExtra("KEY", 1); //1 - School (default)
                
        setContentView(R.layout.choose_relationship_activity_layout);
        
        CustomTextView title = (CustomTextView)findViewById(R.id.tvTitle);        
        
        switch(mode){
        case 1: title.setText("Select School"); break;
        case 2: title.setText("Select Branch"); break;
        case 3: title.setText("Select Standard"); break;
        case 4: title.setText("Select Division"); break;
        }
        
        topLayout = (LinearLayout)findViewById(R.id.topLayout);
        topLayout.setVisibility(View.GONE);        
        
        
        infoText = (CustomTextView)findViewById(R.id.tvInfo);
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);        
        
        listView = (ListView)findViewById(R.id.list);        
        listView.setOnItemClickListener(new SchoolItemClickListener(this));
        
        if(ConnectivityHelper.getInstance().isNetworkAvailable(this))
        {
            
            // Each missing parent id defaults to -1, and only the ids the current mode needs are
            // added to the request.
            int schoolID = getIntent().getIntExtra("schoolID", -1); 
            int branchID = getIntent().getIntExtra("branchID", -1);
            int standardID = getIntent().getIntExtra("standardID", -1);
            
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startAnimation(ConnectivityHelper.getInstance().getProgressAnimation(progressBar));
            
            // For example, mode 3 with schoolID 5 and branchID 2 produces {"Id": user, "OrgId": 5,
            // "OrgBranchId": 2}, while mode 1 sends Id alone. The user id falls back to -1 when no
            // UserID preference is stored.
            JSONObject jo = new JSONObject();
            try{
                jo.put("Id", PrefsHelper.getInt(this, "UserID", -1));
            }catch(JSONException je){
                je.printStackTrace();
            }
            
            try{
                switch(mode){
                case 2: jo.put("OrgId", schoolID); break;
                case 3: jo.put("OrgId", schoolID); jo.put("OrgBranchId", branchID); break;
                case 4: jo.put("OrgId", schoolID); jo.put("OrgBranchId", branchID); jo.put("OrgSchoolStdId", standardID); break; 
                }
            }catch(JSONException je){
                je.printStackTrace();
            }
                      
            ApiClient c = ApiClient.getInstance();
            // The handler is set on the shared client before the fetch, so the reply is delivered
            // to this activity's SchoolLoadHandler.
            c.setHandler(handler);
            c.fetchOrganizationList(this, jo, mode);
                
        }
        else{
            
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            // Without a network the screen closes right away, so no list and no progress bar are
            // ever shown.
            finish();
        }
        
    }    
    
    
    
    /**
     * originalItems and items start as the same list reference, so until one of them is
     * reassigned, a change made through either is visible through the other.
     */
    class RelationshipListAdapter extends BaseAdapter implements Filterable {

        ArrayList <Country> originalItems;  
        ArrayList <Country> items;
        
        public RelationshipListAdapter(ArrayList <Country> items) {
            super();
            originalItems = items;
            this.items = items;
            
        }
        
        /**
         * Callers that need a row's Country read it through getItems().get(position), because
         * getItem returns null and getItemId is always 0.
         */
        public ArrayList <Country> getItems() { return items; }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given. The text and background are set on every
            // bind, so a recycled row never keeps content from an earlier position.
            if(convertView == null) {
                convertView = View.inflate(ChooseSchoolActivity.this, R.layout.choose_relationship_listitem, null);
            }
            
            TextView value = (TextView)convertView.findViewById(R.id.tvType);
            value.setText(items.get(position).getName());
            
            value.setBackgroundColor(Color.parseColor("#EAEAEA"));
            
            return convertView;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public int getCount() {
            return items.size();
        }


        @Override
        public Filter getFilter() {
            
            // Each call returns a fresh SchoolFilter bound to this adapter.
            return new SchoolFilter(this);
        }
        
    }
    
}
