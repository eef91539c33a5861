package com.bribedex.bribedex.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bribedex.bribedex.app.R;

/**
 * Base for the dialog fragments that load a list from the server: adds a vertical RecyclerView
 * setup and tracks whether a request of this fragment is running.
 */
public abstract class BaseApiFragment extends BaseDialogFragment
{
    protected Context context;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    /**
     * Puts the plain list layout in the shell and attaches a vertical layout manager to its
     * RecyclerView.
     */
    protected void initViews()
    {
        inflateStub(R.layout.fragment_recyclerview, R.id.layoutOuter);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Title hook for subclasses; the subclasses leave it empty.
     */
    protected void onTitleSet(String title)
    {
    }

    @Override
    public void onRequestStart()
    {
        super.onRequestStart();
        loading = true;
    }

    @Override
    public void onRequestFinish()
    {
        super.onRequestFinish();
        resetLoading();
    }

    /**
     * True from the start of a request until its reply has been handled.
     */
    public boolean isLoading()
    {
        return loading;
    }

    /**
     * Runs when a request ends; subclasses clear their own paging state here too.
     */
    public void resetLoading()
    {
        loading = false;
    }
}
