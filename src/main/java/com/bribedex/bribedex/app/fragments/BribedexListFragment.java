/*
 * Searchable list screen built on the base fragment: it wires the action bar search item to a
 * SearchView whose text changes go to the subclass's filterList. The filterActive flag is set when
 * the search expands or text is typed. It is cleared when the search collapses, the close button
 * is tapped, the text becomes empty or the fragment stops. onStop also shows the whole list again
 * through an empty filter. setupList fills the shell's stub with a RecyclerView layout for
 * subclasses that use it.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.SearchManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.utils.Logger;

public abstract class BribedexListFragment extends BribedexBaseFragment
{
    /**
     * Set only by setupList; subclasses that inflate their own layout leave it null.
     */
    protected RecyclerView recyclerView;
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;
    private boolean filterActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The loading overlay on list screens takes taps while a request runs.
        setLoadingClickable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    protected void setupList()
    {
        // Must run after onCreateView, because the stub and rootView are found there.
        inflateStub(R.layout.fragment_bribedex_list, R.id.layoutOuter);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // The search item comes from a menu inflated elsewhere; without it this method sets
        // nothing up.
        final MenuItem searchItem = menu.findItem(R.id.action_search);

        if (searchItem != null)
        {
            searchItem.setVisible(true);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(getActivity().SEARCH_SERVICE);

            if (searchItem != null)
            {
                Logger.logMessage("SearchItem is not null");
                searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            }
            else Logger.logMessage("SearchItem = null");

            if (searchView != null)
            {
                Logger.logMessage("SearchView is not null");
                // Looks up the searchable configuration registered for the host activity's
                // component.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                queryListener = new SearchView.OnQueryTextListener()
                {
                    @Override
                    public boolean onQueryTextChange(String newText)
                    {
                        Logger.logWarning("onQueryTextChange", newText);
                        // Clearing the text marks the filter off even while the search stays open.
                        // For example, typing "a" sets the flag true; deleting it sets the flag
                        // false, and filterList then gets the empty string.
                        filterActive = newText.length() > 0;
                        filterList(newText);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query)
                    {
                        Logger.logInfo("onQueryTextSubmit", query);
                        // Returning true marks the submit as handled here, so the SearchView does
                        // nothing more with it.
                        return true;
                    }
                };
                searchView.setOnQueryTextListener(queryListener);
                MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener()
                {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item)
                    {
                        filterActive = true;
                        Logger.logMessage("SearchFilterActive =" + filterActive);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item)
                    {
                        // Collapsing clears the flag but does not call filterList, so the list
                        // keeps the last filter until onStop.
                        filterActive = false;
                        Logger.logMessage("SearchFilterActive =" + filterActive);
                        return true;
                    }
                });

                MenuItemCompat.setActionView(searchItem, searchView);

                // This click listener replaces the SearchView's own handling of the close button:
                // a tap marks the filter off and collapses the view.
                View searchCloseIcon = searchView.findViewById(R.id.search_close_btn);
                searchCloseIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Logger.logMessage("SearchView close called");
                        filterActive = false;
                        searchView.onActionViewCollapsed();
                    }
                });
            }
            else Logger.logMessage("SearchView = null");
        }
    }

    protected abstract void filterList(String filter);

    @Override
    public void onStart()
    {
        super.onStart();
    }

    public boolean isFilterActive()
    {
        return filterActive;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Leaving the screen with a filter on resets the list through an empty filter and
        // collapses the search view, so the screen comes back unfiltered.
        if (filterActive)
        {
            filterList("");
            filterActive = false;
            searchView.onActionViewCollapsed();
        }
    }

    /**
     * Shows the host's floating action button only when the host is a BribedexBaseActivity; any
     * other host is left alone.
     */
    public void openNavigation()
    {
        if (getActivity() instanceof BribedexBaseActivity)
            ((BribedexBaseActivity) getActivity()).showFab();
    }

    public void closeNavigation()
    {
        if (getActivity() instanceof BribedexBaseActivity)
            ((BribedexBaseActivity) getActivity()).hideFab();
    }

}
