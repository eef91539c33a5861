/*
 * Shows the signed-in user's dependents in a list, fetched from a server through the shared
 * ApiClient, with each response coming back to this fragment's Handler. The list is held in a
 * static field, so it outlives any one fragment instance; it is fetched again only while it is
 * empty, or after refreshPending has cleared it. Result code 6 appends the fetched dependents and
 * starts one LoadImageTask per item to download its picture, and each task redraws the list when
 * it ends. onActivityResult writes edits made on other screens into the list, and sends
 * relationship changes back to the server.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bribedex.analytics.Analytics;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.network.ApiClient;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.DependentsAdapter;
import com.bribedex.webservices.Dependent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewDependentsFragment extends Fragment {

    /**
     * Root view inflated by onCreateView and returned on every call.
     */
    private View cachedView;
    /**
     * Static, so every instance of this fragment shares one list; it is handed to each new adapter
     * and filled by the handler.
     */
    static ArrayList<Dependent> dependents = null;

    ListView dependentsList;
    ProgressBar progressBar;
    CustomTextView emptyText;
    ImageView alertImage;

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("View DEPENDENT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept in a field of this instance and reused when its view is built
        // again, so it must be detached from any earlier parent before it is returned again;
        // adding a view that still has a parent throws.
        if (cachedView != null) {
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null)
                parent.removeView(cachedView);
        }

        try {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            cachedView = inflater.inflate(R.layout.fragment_all_friends, container, false);
        } catch (InflateException e) {
            /* keep the previously inflated view */
        }

        dependentsList = (ListView)cachedView.findViewById(R.id.allFriendsList);
        progressBar = (ProgressBar)cachedView.findViewById(R.id.progressBar1);
        emptyText = (CustomTextView)cachedView.findViewById(R.id.listIsEmpty);
        alertImage = (ImageView)cachedView.findViewById(R.id.alertImageView);

        // Default empty-state text, replaced below when there is no connection.
        emptyText.setText("No Dependent added yet");

        // refreshPending is a static flag that other code can set; it is consumed once here, and
        // clearing the list makes the null check below create a new list, so the next step fetches
        // again.
        if(refreshPending) {
            refreshPending = false;
            clearDependents();
        }

        if(dependents == null){
            dependents = new ArrayList<Dependent>();
        }

        // A fresh adapter is built for each view and given the handler, so callbacks from the rows
        // can reach this fragment.
        adapter = new DependentsAdapter(getActivity(), handler);
        adapter.setDependents(dependents);
        dependentsList.setAdapter(adapter);

        try {
            // The request is made only with a network and an empty list; a list that already has
            // items is shown as it is, with no request.
            if(ConnectivityHelper.getInstance().isNetworkAvailable((Context) getActivity()) && dependents.size() == 0)
                loadDependents();
            else{
                // With no network and no cached items, the no-connection state is shown; with
                // cached items, those rows stay visible.
                if(dependents.size() == 0){
                    dependentsList.setVisibility(View.INVISIBLE);
                    emptyText.setText("No Internet Connection");
                    emptyText.setVisibility(View.VISIBLE);
                    alertImage.setVisibility(View.VISIBLE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cachedView;
    }

    /**
     * Built with no looper, so it runs on the thread that creates the fragment, which lets
     * handleMessage touch the views directly.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message message){
            super.handleMessage(message);
            Bundle bundle = message.getData();
            // A missing RESULT reads as 0, which matches no case, so nothing changes.
            int code = bundle.getInt("RESULT");

            switch(code){
                case 6:
                    ArrayList<Dependent> list = (ArrayList<Dependent>)bundle.getSerializable("DEPENDENT_LIST");

                    progressBar.clearAnimation();
                    progressBar.setVisibility(View.INVISIBLE);

                    if(list != null) {

                        // Items are appended rather than replacing the list. The index passed is
                        // the position of the item just added: three items into an empty list give
                        // 0, 1 and 2.
                        for (Dependent dep : list) {
                            dependents.add(dep);
                            LoadImageTask task = new LoadImageTask();
                            task.dependent = dep;
                            task.execute(dependents.size() - 1);
                        }

                    }

                    // An empty response on an empty list shows the empty state; otherwise the
                    // adapter is told to redraw.
                    if(dependents == null || dependents.size() ==  0){
                        dependentsList.setVisibility(View.INVISIBLE);
                    emptyText.setText("No Dependent added yet");
                    emptyText.setVisibility(View.VISIBLE);
                        alertImage.setVisibility(View.VISIBLE);
                    }
                    else{
                        adapter.notifyDataSetChanged();
                    }

                    break;

                // Hides the list, the empty text and the alert image, then reports the timeout in
                // a toast.
                case 401: progressBar.clearAnimation();
                    progressBar.setVisibility(View.INVISIBLE);

                    dependentsList.setVisibility(View.INVISIBLE);
                    emptyText.setText("No Dependent added yet");
                    emptyText.setVisibility(View.INVISIBLE);
                    alertImage.setVisibility(View.INVISIBLE);

                    Toast.makeText(getActivity(), "Time out. Please try again later.", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Shows the animated progress bar, then asks for the dependents of the stored user id, or 0 if
     * none is stored. The handler is set on the shared ApiClient before the call so that the
     * response reaches handleMessage.
     */
    public void loadDependents() throws JSONException {

        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimation(ConnectivityHelper.getInstance().getProgressAnimation(progressBar));

        JSONObject obj = new JSONObject();

        obj.put("Id", PrefsHelper.getInt(getActivity(), "UserID", 0));

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.setHandler(handler);
        apiClient.getDependents(getActivity(), obj);
    }

    /**
     * Sets the list to null after clearing it, so the next onCreateView creates a new list and
     * fetches again.
     */
    public static void clearDependents(){
        if(dependents != null){
            dependents.clear();
            dependents = null;
        }
    }

    DependentsAdapter adapter;

    public static boolean refreshPending = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The dependent at INDEX (0 if the extra is missing) is changed in place and redrawn
        // before the server call. Without a network, only a toast is shown and the list is left
        // unchanged.
        if(requestCode == 222 && resultCode == 111){ //relationship of a dependent changed

            if(ConnectivityHelper.getInstance().isNetworkAvailable((Context) getActivity())) {
                try {
                    Dependent dep = dependents.get(data.getIntExtra("INDEX", 0));
                    dep.setRelationshipId(data.getIntExtra("ID", 0));
                    dep.setRelationship(data.getStringExtra("VALUE"));

                    adapter.notifyDataSetChanged();

                    updateDependent(dep.getId(), dep.getRelationshipId(), dep.getShareId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
        else if(requestCode == 555 && resultCode == 556){ //dependent details edited
            // The edited dependent comes back as a Parcelable and replaces the adapter's item at
            // INDEX (0 if the extra is missing).
            Dependent dep = data.getParcelableExtra("DEPENDENT");
            int index = data.getIntExtra("INDEX", 0);
            adapter.getDependents().set(index, dep);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the user, dependent, share id and new relationship id through the shared ApiClient;
     * any reply goes to the same handler.
     */
    public void updateDependent(String id, int relId, String shareId) throws JSONException {

        JSONObject obj = new JSONObject();
        obj.put("UserId", PrefsHelper.getInt(getActivity(), "UserID", 0));
        obj.put("DependentId", id);
        obj.put("DependentShareId", shareId);
        obj.put("RelationshipId", relId);

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.setHandler(handler);
        apiClient.updateDependentRelationship(getActivity(), obj);
    }

    /**
     * Downloads one dependent's image off the main thread, stores it on that Dependent, then
     * redraws the list on the main thread.
     */
    class LoadImageTask extends AsyncTask<Integer, Integer, Integer> {

        Dependent dependent;

        @Override
        protected Integer doInBackground(Integer... params) {

            try {
                // The item is handed over on the main thread before execute, so the list itself is
                // not read here.
                Dependent dep = dependent;
                URL url = new URL(dep.getImageUrl());
                URLConnection connection = url.openConnection();
                InputStream input = connection.getInputStream();
                // BitmapFactory returns null for data it cannot decode, and that null is stored as
                // the image.
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                dep.setImage(bitmap);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result){
            super.onPostExecute(result);

            adapter.notifyDataSetChanged();
        }
    }
}
