package com.bribedex.bribedex.app.friends;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.common.PermissionHelper;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.ContactsAdapter;
import com.bribedex.bribedex.app.fragments.BribedexListFragment;
import com.bribedex.bribedex.app.utils.Logger;

/**
 * Lists device contacts matching the search query, loaded through a CursorLoader once
 * READ_CONTACTS is granted.
 */
public class PhonebookFragment extends BribedexListFragment  implements LoaderManager.LoaderCallbacks {

    private String searchQuery = "";
    private ListView allContactsListView;
    private ContactsAdapter allContactsAdapter;
    
    
    // The search criteria selection clause. Matches display names containing the search query.
    
    private static final String selection =
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
    
    // An array of search criteria selection arguments for the search clause.
    private String[] selectionArgs = { searchQuery };
    
    /**
     * DISPLAY_NAME_PRIMARY is used from Honeycomb on, with DISPLAY_NAME as the fallback on older
     * releases.
     */
    private static final String[] projection =
    {
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.LOOKUP_KEY,
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME
    };
    
    @Override
    public void onLoadFinished(Loader loader, Object data) {
    	// The raw loader callback is forwarded with casts to the typed handler.
    	this.onContactsLoaded((Loader<Cursor>) loader, (Cursor) data);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = PhonebookFragment.class.getSimpleName();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	Logger.logEmpty();
    	allContactsListView = (ListView) getActivity().findViewById(R.id.allContactsList);
    	allContactsAdapter = new ContactsAdapter(getActivity(), null);
    	allContactsListView.setAdapter(allContactsAdapter);

        // Checks if the permission to read the contacts database has been granted. 
      	if(PermissionHelper.getInstance().hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
      		// Initializes the loader with identifier 0; the callback is this fragment.
      		getLoaderManager().initLoader(0, null, PhonebookFragment.this);
      	}
    }
   
   @Override
   @SuppressLint("NewApi")
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Inflate the fragment layout
	   ViewGroup alertDialogOuter = (ViewGroup) inflater.inflate(R.layout.fragment_phonebook, null);
       return alertDialogOuter;
   }
   
   /**
    * Notification that the search query in the action bar has been modified by the user 
    */
   @Override
   protected void filterList(String filter) {
	   // The new query is applied when the loader is restarted, because onCreateLoader reads
	   // searchQuery.
	   searchQuery = filter;
	   
	   // Checks if the permission to read the contacts database has already been granted. 
 	   if(PermissionHelper.getInstance().hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
 		 // Restarts the loader with identifier 0
 		 getLoaderManager().restartLoader(0, null, PhonebookFragment.this);
 	  }
   }
   
   @Override
   @SuppressLint("NewApi")
	public void onResume() {
	  super.onResume();
	  Logger.logEmpty();
	  AnalyticsTracker.trackScreen("Phonebook");
	   
	  // Asks for the contacts permission if it has not been granted yet
	  if(!PermissionHelper.getInstance().hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
			// Request code 2 must match the case handled in onRequestPermissionsResult.
			PermissionHelper.getInstance().requestContactsPermission(getActivity(), 2);
		}
	}
   
   // Creates the contacts loader filtered by the search query
   @Override
   public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	   Logger.logEmpty();
       /*
        * Makes search string into pattern and stores it in the selection array
        */
       selectionArgs[0] = "%" + searchQuery + "%";
       CursorLoader loader = new android.support.v4.content.CursorLoader(getActivity(), ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
       
       return (Loader<Cursor>) loader;
   }
   
   public void onContactsLoaded(Loader<Cursor> loader, Cursor phones) {
	   Logger.logEmpty();
	   // swapCursor does not close the old cursor, leaving the loader in charge of its lifecycle.
	   allContactsAdapter.swapCursor(phones);
   }
   
   @Override
   public void onLoaderReset(Loader loader) {
	   Logger.logEmpty();
       /**
        * Clear the listview adapter
        */
      allContactsAdapter.swapCursor(null);
   }
 
   @Override
   public void onRequestPermissionsResult(int requestCode,
           String[] permissions, int[] grantResults) {
	   Logger.logEmpty();
       switch (requestCode) {
           // Code 2 is the contacts request made in onResume.
           case 2: {
               // If request is cancelled, the result arrays are empty.
               if (grantResults.length > 0
                   && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            	   // permission was granted; start the contacts loader
            	   getLoaderManager().initLoader(0, null, PhonebookFragment.this);
               } else {
        	       // permission denied; explain why the permission is needed
        	       if(android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(
        	    		   getActivity(), android.Manifest.permission.READ_CONTACTS)){
                  	   PermissionHelper.getInstance().showRationaleDialog(getActivity(),
                  			   4,
                  			   getResources().getString(R.string.contact_permission_msg1),
                  			   android.Manifest.permission.READ_CONTACTS
                       );
            	}
               }
               break;
           }

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
       }
   }

}
