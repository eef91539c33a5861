/*
 * Base for the app's screen fragments: it inflates a shared shell layout with an alert banner, a
 * loading overlay and a stub that subclasses fill with their own layout, and it answers API
 * callbacks for them. A request runs onRequestStart, which shows the overlay and makes the window
 * untouchable. One of onResponse, onError or onMessage then follows; each hands the result to the
 * ResponseListener made in onCreate and ends with onRequestFinish. Errors appear either in the
 * in-layout banner or as a snackbar on the host activity. The search and invite menu items are
 * looked up on every menu prepare so subclasses can show or hide them.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.loading_indicator.LoadingIndicatorView;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public abstract class BribedexBaseFragment extends Fragment implements ApiCallback
{
    /**
     * Subclasses overwrite this in onCreate; it names the screen for analytics in onResume and is
     * what tagName returns.
     */
    protected String tag = BribedexBaseFragment.class.getSimpleName();
    private LinearLayout alertLayout = null;
    private ImageView alertIcon = null;
    private CustomTextView alertText = null;
    public LoadingIndicatorView loadingIndicator;
    public FrameLayout loadingLayout;
    private ViewStub stubView;
    private boolean loadingClickable = false;
    protected View rootView = null;
    protected Activity hostActivity;
    private boolean alertShown = false;
    /**
     * When false, showLoading leaves the overlay hidden; changed only through setLoadingEnabled.
     */
    private boolean loadingEnabled = true;
    /**
     * Made from the host activity in onCreate and given every response, every message and each
     * error other than a missing connection, for shared handling.
     */
    private ResponseListener apiClient;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept so that onRequestFinish, showError and the other helpers still have an activity
        // when getActivity returns null.
        hostActivity = getActivity();
        setHasOptionsMenu(true);
        apiClient = ResponseListener.create(hostActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view kept from an earlier onCreateView may still hang under its old parent, so it is
        // detached before a fresh shell replaces it.
        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_bribedex_base, container, false);
        stubView = (ViewStub) rootView.findViewById(R.id.stub);
        alertLayout = (LinearLayout) rootView.findViewById(R.id.layoutAlertMessage);
        alertIcon = (ImageView) rootView.findViewById(R.id.alertImageView);
        alertText = (CustomTextView) rootView.findViewById(R.id.alertMessage);
        // The banner starts hidden and is shown again only on the banner path of showError.
        alertLayout.setVisibility(View.GONE);
        loadingLayout = (FrameLayout) rootView.findViewById(R.id.layoutLoadingIndicator);
        loadingIndicator = (LoadingIndicatorView) rootView.findViewById(R.id.loadingIndicatorView);
        return rootView;
    }

    /**
     * Replaces the shell's stub with layoutId and gives the inflated root the id inflatedId. A
     * ViewStub inflates only once, so a second call throws; the exception is printed and nothing
     * else happens. Before onCreateView the stub is null and the call does nothing.
     */
    public void inflateStub(int layoutId, int inflatedId)
    {
        if (stubView != null)
        {
            try
            {
                stubView.setInflatedId(inflatedId);
                stubView.setLayoutResource(layoutId);
                stubView.inflate();
            }
            catch (InflateException ex)
            {
                ex.printStackTrace();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports tag as the screen name on every resume, so subclasses must set tag before this
        // point.
        AnalyticsTracker.trackScreen(tag);
    }

    @Override
    public void onResponse(String action, String code, String responseString, JSONObject response, String errorDetails)
    {
        // Any alert left from an earlier request is removed before the new result is handled.
        clearAlert();
        apiClient.onResponse(action, code, responseString, response, errorDetails);
        // Always ends the request, so the touch block set in onRequestStart is lifted even when handling
        // does nothing visible.
        onRequestFinish();
    }

    @Override
    public void onError(String action, String code, String message)
    {
        clearAlert();
        // A missing connection is logged and shown to the user here; every other error code goes
        // to the shared listener.
        if ("InternetNotAvailable".equals(code))
        {
            Logger.logMessage("ACTION:" + action + code + ":" + message);
            showError(message);
        }
        else
            apiClient.onError(action, code, message);
        onRequestFinish();
    }

    /**
     * Null or empty text shows nothing.
     */
    public void showError(final String error)
    {
        Logger.logEmpty();
        if (!TextUtils.isEmpty(error))
        {
            // The banner is used only while isAlertShown is true; with the flag false, as it
            // starts, the error goes to the host activity's snackbar instead.
            if (alertLayout != null && this.isAlertShown())
            {
                if (this.isAlertShown())
                {
                    alertLayout.setVisibility(View.VISIBLE);
                    alertText.setText(error);
                }
            }
            else
            {
                // The cast assumes the host is a BribedexBaseActivity; any other activity throws
                // ClassCastException before the null check.
                BribedexBaseActivity activity = (BribedexBaseActivity) this.hostActivity;
                if (activity != null)
                    activity.showPersistentSnackbar(error);
                else
                    MessageUtils.showMessage(this.hostActivity, error);
            }
        }
    }

    /**
     * Hides the banner and dismisses the host's snackbar, so the next result starts with no
     * message on screen.
     */
    public void clearAlert()
    {
        if (alertLayout != null)
        {
            if (alertLayout.getVisibility() == View.VISIBLE)
                alertLayout.setVisibility(View.GONE);
        }
        // Uses the same cast as showError, so the host must be a BribedexBaseActivity here too.
        BribedexBaseActivity activity = (BribedexBaseActivity) this.hostActivity;
        if (activity != null)
            activity.dismissSnackbar();
    }

    @Override
    public void onMessage(String action, String message)
    {
        apiClient.onMessage(action,message);
        onRequestFinish();
    }

    // Shows the loading indicator and blocks touches on the window until the request finishes
    @Override
    public void onRequestStart()
    {
        Logger.logEmpty();
        // FLAG_NOT_TOUCHABLE stays on the whole window until onRequestFinish clears it, so every start
        // must be paired with onResponse, onError or onMessage.
        showLoading();
        if (getActivity() != null)
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onRequestFinish()
    {
        Logger.logEmpty();
        hideLoading();
        // A fragment detached while its request ran still frees the window of the activity it had.
        Activity host = getActivity() != null ? getActivity() : hostActivity;
        if (host != null)
            host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public String tagName()
    {
        return this.tag;
    }

    /**
     * Needs an attached activity; subclasses call it from onCreate, after getActivity is set.
     */
    public void setScreenTitle(String title)
    {
        getActivity().setTitle(title);
    }

    private MenuItem searchMenuItem;
    protected MenuItem inviteMenuItem;

    /**
     * Both items are looked up again each time the menu is prepared, and a field is null when the
     * menu has no such item.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        inviteMenuItem = menu.findItem(R.id.action_invite_people);
    }


    protected void setSearchVisible(boolean visible)
    {
        // Screens call this from onPrepareOptionsMenu, so the item is shown or hidden in place;
        // asking the activity to rebuild the menu here would prepare it again on every frame.
        if(searchMenuItem!=null)
            searchMenuItem.setVisible(visible);
    }

    protected void setInviteVisible(boolean visible)
    {
        if(inviteMenuItem!=null)
            inviteMenuItem.setVisible(visible);
    }


    protected void setLoadingEnabled(boolean enabled)
    {
        this.loadingEnabled = enabled;
    }

    public void showLoading()
    {
        Logger.logEmpty();
        // With loading disabled, onRequestStart still blocks touches even though no indicator appears.
        if (loadingEnabled)
            if (loadingLayout != null && loadingIndicator != null)
            {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingIndicator.animate();
            }
    }

    /**
     * INVISIBLE rather than GONE keeps the overlay's place in the layout.
     */
    public void hideLoading()
    {
        Logger.logEmpty();
        if (loadingLayout != null && loadingIndicator != null)
            loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * A clickable overlay takes the taps that land on it, so they do not reach the views beneath.
     * When the overlay does not exist yet, as in a call from onCreate, only the stored flag
     * changes.
     */
    protected void setLoadingClickable(boolean clickable)
    {
        loadingClickable = clickable;
        if (loadingLayout != null && loadingIndicator != null)
            loadingLayout.setClickable(clickable);
    }

    public boolean isAlertShown()
    {
        return alertShown;
    }

    /**
     * Hides the soft keyboard shown for the edit text's window; a null field does nothing.
     */
    protected void hideKeyboard(CustomEditText editText)
    {
        if (editText != null)
        {
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(hostActivity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Compares the year and the day of year with today's. A null date throws.
     */
    public boolean isToday(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        Calendar today = Calendar.getInstance();
        // Both fields must match, so the same day of year in a different year gives false.
        return today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
    }
}
