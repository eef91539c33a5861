/*
 * Receives each dashboard tap as the tapped view plus an integer action code.
 */
package com.bribedex.bribedex.app.renew.dashboard;

import android.view.View;

public interface DashboardClickListener {
    void onAction(View view, int action);
}
