package com.bribedex.bribedex.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.bribedex.app.ChooseRelationshipActivity;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.ShareDependentWIthFriendsActivity;
import com.bribedex.bribedex.app.ShareDependentWithSchoolActivity;
import com.bribedex.bribedex.app.UpdateDependentsActivity;
import com.bribedex.webservices.Dependent;

import java.util.ArrayList;

/**
 * Rows of ViewDependentsFragment: a dependent's photo, name and relationship, with buttons to edit
 * the dependent (result 556 for request 555), change the relationship (request 222), and share the
 * dependent with a school or with friends. Each request carries the row as "INDEX"; the results
 * reach the list through MainMenuActivity, which hands them to the fragment shown. The rows send
 * no requests of their own, so the list's handler is not needed here.
 */
public class DependentsAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<Dependent> dependents = new ArrayList<Dependent>();

    public DependentsAdapter(Activity activity, Handler handler) {
        this.activity = activity;
    }

    public ArrayList<Dependent> getDependents() {
        return dependents;
    }

    public void setDependents(ArrayList<Dependent> dependents) {
        this.dependents = dependents;
    }

    @Override
    public int getCount() {
        return dependents.size();
    }

    @Override
    public Object getItem(int position) {
        return dependents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_dependent, parent, false);
        }
        final Dependent dependent = dependents.get(position);

        ImageView photo = (ImageView) convertView.findViewById(R.id.ivDependentPhoto);
        if (dependent.getPhoto() != null) {
            photo.setImageBitmap(ConnectivityHelper.getInstance().getRoundedBitmap(dependent.getPhoto(), 100));
        } else {
            photo.setImageBitmap(ConnectivityHelper.getInstance().getRoundedBitmap(
                    BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_default_user), 100));
        }
        ((TextView) convertView.findViewById(R.id.tvDependentName))
                .setText(dependent.getFirstName() + " " + dependent.getLastName());
        ((TextView) convertView.findViewById(R.id.tvRelationship)).setText(dependent.getRelationship());

        convertView.findViewById(R.id.buttonEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UpdateDependentsActivity.class);
                intent.putExtra("DEPENDENT", dependent);
                intent.putExtra("INDEX", position);
                activity.startActivityForResult(intent, 555);
            }
        });
        convertView.findViewById(R.id.buttonRelationship).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChooseRelationshipActivity.class);
                intent.putExtra("INDEX", position);
                activity.startActivityForResult(intent, 222);
            }
        });
        convertView.findViewById(R.id.buttonShareSchool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShareDependentWithSchoolActivity.class);
                intent.putExtra("DependentId", dependent.getDependentId());
                activity.startActivity(intent);
            }
        });
        convertView.findViewById(R.id.buttonShareFriends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShareDependentWIthFriendsActivity.class);
                intent.putExtra("DependentId", dependent.getDependentId());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
