/*
 * Narrows the friends list to entries whose getDistance value is 57.
 */
package com.bribedex.bribedex.app.tabs;

import com.bribedex.webservices.AllFriendListItem;

/**
 * Friends given the "Friend" relationship (id 57).
 */
public class FriendsTabFragment extends EveryoneTabFragment {

    @Override
    protected boolean accept(AllFriendListItem friend) {
        return friend.getDistance() == 57;
    }
}
