/*
 * Hosts a three-tab panel in a FragmentTabHost, whose tab contents are created in this fragment's
 * child fragment manager. The first tab, EveryoneTabFragment, is added with its indicator hidden,
 * and the panel opens on the second tab. The two visible tabs use a custom indicator whose bottom
 * line marks the selected one. onDestroyView drops the tab host reference, and onDetach clears the
 * support Fragment's child manager field by reflection.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import com.bribedex.analytics.Analytics;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.MainMenuActivity;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.tabs.AddCorporateTabFragment;
import com.bribedex.bribedex.app.tabs.CacheManager;
import com.bribedex.bribedex.app.tabs.EveryoneTabFragment;

import java.lang.reflect.Field;

public class CorporateFragment extends Fragment
{
  FragmentTabHost tabHost;

 // STATS
 @Override
 public void onResume()
 {
  super.onResume();
  Analytics.trackScreen("Coraporate");
 }

 /**
  * The host must be MainMenuActivity, since getActivity() is cast to it to set the title.
  */
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
 {
  super.onCreateView(inflater,container,savedInstanceState);
  ((MainMenuActivity)getActivity()).setScreenTitle("Trusted Organizations");
  View rootView = inflater.inflate( R.layout.fragment_corporate_panel, container, false);

  tabHost = (FragmentTabHost)rootView.findViewById(android.R.id.tabhost);
  // setup must come before addTab; content fragments go through the child fragment manager into
  // the tabcontent container.
  tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

  tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("Everyone", getResources().getDrawable(R.drawable.icon_everyone)), EveryoneTabFragment.class, null);


  LayoutInflater tabInflater = inflater;

  // Inflated with a null parent because the tab widget attaches the indicator itself.
  View tabTrustedOrg = tabInflater.inflate( R.layout.tabspec_item, null);
   ((CustomTextView) tabTrustedOrg.findViewById(R.id.tvTabName)).setText("Trusted Organization");
  ((ImageView) tabTrustedOrg.findViewById(R.id.ivTabIcon)).setImageResource(R.drawable.icon_trusted_org_gray);
  tabHost.addTab(tabHost.newTabSpec("Add Corporate").setIndicator(tabTrustedOrg), AddCorporateTabFragment.class, null);

  View tabOrgList = inflater.inflate( R.layout.tabspec_item, null);
  ((CustomTextView) tabOrgList.findViewById(R.id.tvTabName)).setText("Organizations List");
  ((ImageView) tabOrgList.findViewById(R.id.ivTabIcon)).setImageResource(R.drawable.icon_org_list);
  tabHost.addTab(tabHost.newTabSpec("Coraporate List").setIndicator(tabOrgList), CacheManager.class, null);

  // the first tab is kept but hidden
  tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
  // Shows the bottom line only under the selected tab. The loop covers indexes 1 and 2 because tab
  // 0 uses the standard indicator, which has no bottomLine view, and is hidden anyway. For
  // example, selecting tab 2 hides the line under tab 1 and shows the line under tab 2.
  tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
      {
        @Override
        public void onTabChanged(String tabId)
        {
         int i=tabHost.getCurrentTab();
         for ( int j = 1; j < 3;j++)
         {
          View bar = tabHost.getTabWidget().getChildAt(j).findViewById(R.id.bottomLine);
          if ( j == i)
          {
           bar.setVisibility(View.VISIBLE);
          }
          else
           bar.setVisibility(View.GONE);
         }
        }
      }
  );
   // Moving from the default tab 0 to tab 1 fires the listener, so the bottom line of tab 1 is
   // shown on first display.
   tabHost.setCurrentTab(1);

  return rootView;
 }



 @Override
 public void onDestroyView() {
  super.onDestroyView();
  // Drops the reference to the tab host of the destroyed view hierarchy.
  tabHost = null;
 }
 @Override
 public void onDetach() {
  super.onDetach();

  try {
   // Sets the private mChildFragmentManager field of the support Fragment to null by reflection.
   // If the field does not exist, the error is only logged; an access failure is rethrown as a
   // RuntimeException.
   Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
   childFragmentManager.setAccessible(true);
   childFragmentManager.set(this, null);

  } catch (NoSuchFieldException e) {
   e.printStackTrace();
  } catch (IllegalAccessException e) {
   throw new RuntimeException(e);
  } catch(Exception e){
   e.printStackTrace();
  }
 }
}
