/*
 * Search screen built on BribedexListFragment: typed text reaches filterList, goes through the
 * presenter, and comes back as a list for DoctorListAdapter. The presenter is made in onCreate and
 * the adapter in onCreateView, so showDoctors relies on the view having been created. Navigation
 * is closed in onCreate and opened again in onDestroy.
 */
package com.bribedex.bribedex.app.module.doctor.search_doctor.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.fragments.BribedexListFragment;
import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;
import com.bribedex.bribedex.app.module.doctor.search_doctor.presenter.DoctorSearchPresenter;
import com.bribedex.bribedex.app.module.doctor.search_doctor.presenter.SearchResultListener;

import java.util.List;

public class DoctorSearchFragment extends BribedexListFragment
		implements DoctorSearchView {

	private SearchResultListener presenter;
	private DoctorListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited tag field is set to this class's simple name.
		tag = DoctorSearchFragment.class.getSimpleName();
		closeNavigation();
		// hostActivity is the Context the model is built with.
		presenter = new DoctorSearchPresenter(this, hostActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = super.onCreateView(inflater, container, savedInstanceState);
		inflateStub(R.layout.fragment_serach_doctor, R.id.layoutOuter);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

		// The adapter also gets hostActivity, which it later casts to MainActivity for the book
		// action.
		adapter = new DoctorListAdapter(hostActivity);
		RecyclerView.LayoutManager manager = new LinearLayoutManager(hostActivity);
		((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);

		return rootView;
	}

	@Override
	protected void filterList(String text) {
		// Searches only from two characters; "a" is ignored and "ab" is sent with a null filter.
		// Shorter text leaves the current list as it is.
		if(text.length()>=2)
			presenter.searchDoctors(text, null);
	}

	@Override
	public void showMessage(String message) {
		showError(message);
	}

	@Override
	public void showDoctors(List<DoctorInfo> doctors) {
		adapter.setDoctors(doctors);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reopens the navigation closed in onCreate.
		openNavigation();
	}
}
