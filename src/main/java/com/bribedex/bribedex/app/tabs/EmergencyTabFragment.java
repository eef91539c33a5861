package com.bribedex.bribedex.app.tabs;

import com.bribedex.webservices.AllFriendListItem;

/**
 * Friends marked as emergency contacts (kept as "Y" in the item's zip field).
 */
public class EmergencyTabFragment extends EveryoneTabFragment {

    @Override
    protected boolean accept(AllFriendListItem friend) {
        // Matches "Y" in any case. A null zip never matches.
        return "Y".equalsIgnoreCase(friend.getZip());
    }
}
