/*
 * Keeps a list of panic alert notifications that the user clears by swiping. The adapter is
 * created in onCreate, before any view exists, so the notification passed in the arguments and any
 * later one sent to showNotification are added to it right away. onCreateView attaches that
 * adapter to the RecyclerView and adds an ItemTouchHelper that forwards each swipe to the adapter
 * for removal.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.PanicAlertAdapter;
import com.bribedex.bribedex.app.entities.BribedexPushNotification;

/**
 * List of panic alert notifications; an alert is removed by swiping it away
 */
public class PanicAlertNotificationsFragment extends Fragment {

    public static final String TAG = PanicAlertNotificationsFragment.class.getSimpleName();
    private PanicAlertAdapter alertsAdapter;
    private RecyclerView alertsList;
    private Context context;

    public static PanicAlertNotificationsFragment newInstance(BribedexPushNotification data) {
        PanicAlertNotificationsFragment fragment = new PanicAlertNotificationsFragment();
        Bundle args = new Bundle();
        args.putParcelable("KeyPanicAlertNotificationListData", data);
        fragment.setArguments(args);
        return fragment;
    }

    public PanicAlertNotificationsFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Creating the adapter here, not in onCreateView, lets the first notification be added
        // before the view exists and keeps alerts when the view is recreated.
        alertsAdapter = new PanicAlertAdapter(getActivity());
        if (getArguments() != null) {
            showNotification((BribedexPushNotification) getArguments().getParcelable("KeyPanicAlertNotificationListData"));
        }
    }
    public void showNotification(BribedexPushNotification notification) {
        // A call made before onCreate finds no adapter yet and the notification is dropped.
        if (alertsAdapter != null) {
            alertsAdapter.addNotification(notification);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_panic_alert_notifications, container, false);
        alertsList = (RecyclerView) view.findViewById(R.id.recyclerViewPanicAlerts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        alertsList.setLayoutManager(layoutManager);
        alertsList.setAdapter(alertsAdapter);
        // no drag, swipe left or right
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, 12) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false means a drag never moves items.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The position is read when the swipe completes, and the direction is passed on to
                // the adapter with it.
                alertsAdapter.removeItem(viewHolder.getAdapterPosition(), swipeDir);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(alertsList);
        return view;
    }


}
