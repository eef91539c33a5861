/*
 * Builds the app's home dashboard as a grid of eleven icon tiles and sends each tap to another
 * screen. MyAdapter holds the tile list, and the click listener's switch uses the same position
 * order, so tile order and switch cases must change together. Most tiles call the host
 * MainMenuActivity's onMenuItemSelected with fixed numbers, while the About tile starts its
 * activity directly. Each resume also reports the screen to analytics.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bribedex.analytics.Analytics;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.About;
import com.bribedex.bribedex.app.MainMenuActivity;
import com.bribedex.bribedex.app.R;

import java.util.ArrayList;
import java.util.List;

public class DashboardPage extends Fragment {
    /**
     * Assigned in onCreateView from the freshly inflated layout, so it always points at the grid
     * of the current view.
     */
    GridView gridView;
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the dashboard from another screen is reported
        // again, not only on first display.
        Analytics.trackScreen("DashBoard Page");
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * The view inflated by this fragment instance; it is replaced on each onCreateView call.
     */
    private View cachedView;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((MainMenuActivity) getActivity()).setActionBarTitle("Dashboard");
        if(cachedView!=null){
            // if the view is already created, then remove the view from its parent
            // before inflating it again.
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if(parent!=null)
                parent.removeView(cachedView);
        }
        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself; attaching here would add it twice.
            cachedView = inflater.inflate(R.layout.dashbordlayoutxml, container, false);
        } catch (InflateException e) {
        }

        gridView = (GridView) cachedView.findViewById(R.id.gridview);
        // A new adapter is built on each view creation, so the tile list is rebuilt from scratch
        // every time.
        gridView.setAdapter(new MyAdapter(getActivity()));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow the order of items added in MyAdapter. For example, tapping the
                // ninth tile (position 8, "About") starts the About activity instead of going
                // through the menu handler. With eleven tiles only positions 0 to 10 occur, so
                // default is never taken.
                switch (position) {
                    case 0: {
                        ((MainMenuActivity) getActivity()).onMenuItemSelected(22, false, 6);
                        // The first tile also clears the dependents held by ViewDependentsFragment
                        // after navigating.
                        ViewDependentsFragment.clearDependents();
                        break;
                    }
                    case 1: {
                        ((MainMenuActivity) getActivity()).onMenuItemSelected(2, false, 2);
                        break;
                    }

                    case 2:
                        ((MainMenuActivity) getActivity()).onMenuItemSelected(3, false, 1);
                        break;
                    case 3: {
                        ((MainMenuActivity) getActivity()).onMenuItemSelected(4, false, 15);
                        break;
                    }
                    // The Dependent tile opens the dependents list (View Dependent).
                    case 4: {
                        ((MainMenuActivity) getActivity()).onMenuItemSelected(5, false, 1);
                        break;
                    }
                    case 5: {
                        ((MainMenuActivity) getActivity()).onMenuItemSelected(6, false, 7);
                        break;
                    }
                    case 6: {
                        ((MainMenuActivity) getActivity()).onMenuItemSelected(7, false, 8);
                        break;
                    }
                    case 7: {
                        ((MainMenuActivity) getActivity()).onMenuItemSelected(8, false, 4);
                        break;
                    }
                    case 8: {
                        Intent intent = new Intent(getActivity(), About.class);
                        startActivity(intent);
                        break;
                    }
                    case 9: {
                        ((MainMenuActivity) getActivity()).onMenuItemSelected(10, false, 12);
                        break;
                    }
                    case 10: {
                        ((MainMenuActivity) getActivity()).onMenuItemSelected(12, false, 0);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        return cachedView;
    }

    /**
     * Supplies the dashboard tiles, each an icon plus a label, to the grid.
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * Insertion order fixes each tile's grid position, which the click switch in onCreateView
         * relies on.
         */
        private List<Item> items = new ArrayList<Item>();
        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            items.add(new Item("Edit profile", R.drawable.icon_edit_profile));
            items.add(new Item("Invite Trusted people", R.drawable.icon_invite_trusted_people));
            items.add(new Item("Truested Circle", R.drawable.icon_trusted_circle));
            items.add(new Item("Trusted Org", R.drawable.icon_org_list));
            items.add(new Item("Dependent", R.drawable.icon_kids));
            items.add(new Item("Emergency Book", R.drawable.icon_live_emergency_book));
            items.add(new Item("Blood Req", R.drawable.icon_emergency_blood_req));
            items.add(new Item("Setting", R.drawable.icon_settings));
            items.add(new Item("About", R.drawable.icon_about));
            items.add(new Item("Help", R.drawable.icon_help));
            items.add(new Item("Map", R.drawable.icon_geofence));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the tile's drawable resource id, not its position, so the id passed to the
            // click listener differs from the position the switch uses.
            return items.get(i).iconId;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            ImageView picture;
            CustomTextView text, title;

            // Only a newly inflated cell looks up its children. Their references are stored as
            // tags keyed by their own ids, so recycled cells skip findViewById.
            if (v == null) {
                v = inflater.inflate(R.layout.gridview_item, viewGroup, false);
                v.setTag(R.id.picture, v.findViewById(R.id.picture));
                v.setTag(R.id.text, v.findViewById(R.id.text));
            }

            picture = (ImageView) v.getTag(R.id.picture);
            text = (CustomTextView) v.getTag(R.id.text);
            // text and title are read from the same tag, so both refer to the same label view.
            title = (CustomTextView) v.getTag(R.id.text);

            Item item = (Item) getItem(i);

            picture.setImageResource(item.iconId);
            title.setText(item.title);
            return v;
        }

        /**
         * Immutable pair of label and drawable id for one tile.
         */
        private class Item {
            final String title;
            final int iconId;

            Item(String name, int icon) {
                title = name;
                iconId = icon;
            }
        }
    }


}
