package com.bribedex.bribedex.app;

import android.support.v4.widget.DrawerLayout;

/**
 * Runs after MainMenuActivity shows a fragment: makes it the fragment that receives activity
 * results, and closes the side menu when the choice came from it.
 */
class TabSwitchRunnable implements Runnable {

    private final MainMenuActivity activity;
    private final boolean changeCPage;
    private final int fragmentIndex;

    TabSwitchRunnable(MainMenuActivity activity, boolean changeCPage, int fragmentIndex) {
        this.activity = activity;
        this.changeCPage = changeCPage;
        this.fragmentIndex = fragmentIndex;
    }

    @Override
    public void run() {
        MainMenuActivity.activeFragment = activity.fragmentCache[fragmentIndex];
        if (changeCPage) {
            DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            if (drawer != null) {
                drawer.closeDrawers();
            }
        }
    }
}
