/*
 * Builds a two-tab screen for inviting trusted people, a phonebook tab and a friend request tab
 * labelled Email, and hands both to the tab base class before its view is created. The invite menu
 * item is hidden here.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.friends.FriendRequestFragment;
import com.bribedex.bribedex.app.friends.PhonebookFragment;

import java.util.ArrayList;
import java.util.List;

public class InviteTrustedPeople extends BribedexTabLayoutFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = InviteTrustedPeople.class.getSimpleName();
        // hostActivity must already be set when this runs, since the title is read through it.
        setScreenTitle(hostActivity.getString(R.string.text_invite_trusted_people));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<BribedexBaseFragment> fragments = new ArrayList<>();
        fragments.add(new PhonebookFragment());
        fragments.add(new FriendRequestFragment());
        // Titles pair with fragments by position, so both lists must keep the same order and
        // length.
        List<String> titles = new ArrayList<>();
        titles.add("Phone Book");
        titles.add("Email");
        setTabs(fragments, titles);
        return super.onCreateView(inflater, container, savedInstanceState);

    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        inviteMenuItem.setVisible(false);
    }
}
