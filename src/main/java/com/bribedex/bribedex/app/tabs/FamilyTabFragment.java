package com.bribedex.bribedex.app.tabs;

import com.bribedex.webservices.AllFriendListItem;

/**
 * Friends given a family relationship: any relationship id other than 0 (none) and 57 (friend).
 */
public class FamilyTabFragment extends EveryoneTabFragment {

    @Override
    protected boolean accept(AllFriendListItem friend) {
        // A friend with relationship 0 appears in neither this tab nor the Friends tab.
        return friend.getDistance() != 0 && friend.getDistance() != 57;
    }
}
