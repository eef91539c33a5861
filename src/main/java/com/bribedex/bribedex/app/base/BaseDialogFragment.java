package com.bribedex.bribedex.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.loading_indicator.LoadingIndicatorView;
import com.bribedex.bribedex.app.utils.Logger;

import org.json.JSONObject;

/**
 * Base for the app's dialog fragments, which are shown as dialogs or placed in a container. Like
 * BribedexBaseFragment it inflates the shared shell (alert bar, loading overlay and a stub for the
 * subclass layout) and is the ApiCallback of the requests its subclasses send: replies go through
 * the shared ResponseListener, then the loading state is cleared.
 */
public abstract class BaseDialogFragment extends DialogFragment implements ApiCallback
{
    /**
     * Simple class name by default; a subclass can assign its own.
     */
    protected String tag = BaseDialogFragment.class.getSimpleName();
    protected View rootView = null;
    /**
     * Both fields hold the same activity, taken in onCreate, so they are null before onCreate
     * runs.
     */
    protected Activity hostActivity;
    protected Activity activity;
    private ViewStub stubView;
    private LinearLayout alertLayout;
    private ImageView alertIcon;
    private CustomTextView alertText;
    private FrameLayout loadingLayout;
    private LoadingIndicatorView loadingIndicator;
    private ResponseListener responseListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        activity = hostActivity;
        // Every reply callback below goes through this listener, so it has to exist before this
        // fragment's first request is sent.
        responseListener = ResponseListener.create(hostActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container or dialog itself; attaching it here as well would fail when it is added again.
        rootView = inflater.inflate(R.layout.fragment_bribedex_base, container, false);
        stubView = (ViewStub) rootView.findViewById(R.id.stub);
        alertLayout = (LinearLayout) rootView.findViewById(R.id.layoutAlertMessage);
        alertIcon = (ImageView) rootView.findViewById(R.id.alertImageView);
        alertText = (CustomTextView) rootView.findViewById(R.id.alertMessage);
        // The bar stays hidden until showError or showMessage has text to show.
        alertLayout.setVisibility(View.GONE);
        loadingLayout = (FrameLayout) rootView.findViewById(R.id.layoutLoadingIndicator);
        loadingIndicator = (LoadingIndicatorView) rootView.findViewById(R.id.loadingIndicatorView);
        return rootView;
    }

    /**
     * Puts the subclass layout in place of the shell's stub; the layout's root gets the id
     * inflatedId. Must run after onCreateView, and only once, since a ViewStub inflates once.
     */
    public void inflateStub(int layoutId, int inflatedId)
    {
        // stubView is null until onCreateView has run, so an earlier call does nothing.
        if (stubView != null)
        {
            try
            {
                // Id and layout must be set before inflate(). A second call finds the stub already
                // gone from its parent, so inflate() throws and the catch below only prints the
                // trace.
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

    /**
     * Sets up the fragment's layout in the shell; the same as inflateStub.
     */
    public void setupView(int layoutId, int inflatedId)
    {
        inflateStub(layoutId, inflatedId);
    }

    /**
     * Shows the title in the host activity, for a fragment placed in a page rather than shown as
     * a dialog.
     */
    public void showTitle(String title)
    {
        if (getActivity() != null)
            getActivity().setTitle(title);
    }

    public void showError(String error)
    {
        showAlert(error, true);
    }

    public void showMessage(String message)
    {
        showAlert(message, false);
    }

    // The alert bar is part of this fragment's own view, so it is seen also when shown as a dialog
    private void showAlert(String text, boolean isError)
    {
        Logger.logEmpty();
        // Null or empty text changes nothing, so a current alert stays. Before onCreateView there
        // is no bar and the call is ignored.
        if (!TextUtils.isEmpty(text) && alertLayout != null)
        {
            // The icon marks errors; plain messages show only the text.
            alertIcon.setVisibility(isError ? View.VISIBLE : View.GONE);
            alertText.setText(text);
            alertLayout.setVisibility(View.VISIBLE);
        }
    }

    public void clearAlert()
    {
        if (alertLayout != null && alertLayout.getVisibility() == View.VISIBLE)
            alertLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(String requestTag, String responseCode, String responseMessage, JSONObject jsonObject, String tag)
    {
        // Any alert from an earlier request is cleared before the new reply is handled.
        clearAlert();
        responseListener.onResponse(requestTag, responseCode, responseMessage, jsonObject, tag);
        // Runs after the listener, so the overlay and the touch block end once the reply has been
        // handled.
        onRequestFinish();
    }

    @Override
    public void onError(String requestTag, String responseCode, String responseMessage)
    {
        clearAlert();
        // A missing connection is shown in this fragment; other errors go to the shared listener.
        if ("InternetNotAvailable".equals(responseCode))
        {
            Logger.logMessage("ACTION:" + requestTag + responseCode + ":" + responseMessage);
            // An empty message shows nothing, but loading still ends below.
            showError(responseMessage);
        }
        else
            responseListener.onError(requestTag, responseCode, responseMessage);
        onRequestFinish();
    }

    @Override
    public void onMessage(String requestTag, String msg)
    {
        responseListener.onMessage(requestTag, msg);
        onRequestFinish();
    }

    // Shows the loading overlay and blocks touches on this fragment's window until onRequestFinish
    @Override
    public void onRequestStart()
    {
        Logger.logEmpty();
        showLoading();
        Window window = touchWindow();
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onRequestFinish()
    {
        Logger.logEmpty();
        hideLoading();
        Window window = touchWindow();
        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    // The dialog's window when shown as a dialog, else the host activity's
    private Window touchWindow()
    {
        // getShowsDialog is false when placed in a container, and getDialog is null before the
        // dialog exists; both cases fall through to the activity's window.
        if (getShowsDialog() && getDialog() != null)
            return getDialog().getWindow();
        // hostActivity is kept so that a request ending after detach can still clear the flag it
        // set.
        return getActivity() != null ? getActivity().getWindow() : hostActivity != null ? hostActivity.getWindow() : null;
    }

    public void showLoading()
    {
        if (loadingLayout != null && loadingIndicator != null)
        {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }
    }

    public void hideLoading()
    {
        if (loadingLayout != null && loadingIndicator != null)
        {
            // INVISIBLE rather than GONE, so the overlay keeps its place in the layout.
            loadingLayout.setVisibility(View.INVISIBLE);
            loadingIndicator.hide();
        }
    }
}
