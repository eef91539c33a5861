/*
 * Shows one row per DoctorInfo in a RecyclerView. Each row has the photo, name, designation,
 * hospital and branch, timing and fee. setDoctors replaces the rows and redraws. The book button
 * opens DoctorDetailsFragment for that row's doctor through MainActivity.
 */
package com.bribedex.bribedex.app.module.doctor.search_doctor.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.module.doctor.doctor_details.view.DoctorDetailsFragment;
import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

public class DoctorListAdapter extends RecyclerView.Adapter<DoctorListAdapter.DoctorViewHolder> {

	/**
	 * Cast to MainActivity when the book button is clicked, so any other Context type throws
	 * ClassCastException there.
	 */
	private Context context;
	/**
	 * Owned by the adapter and never replaced; setDoctors clears and refills it.
	 */
	private List<DoctorInfo> doctors;

	public DoctorListAdapter(Context context) {
		this.context = context;
		this.doctors = new ArrayList<>();
	}

	@Override
	public DoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself.
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_doctor_info, parent, false);
		return new DoctorViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(DoctorViewHolder holder, int position) {

		// Final so the click listener keeps this row's doctor instead of looking up a position
		// later.
		final DoctorInfo doctor = doctors.get(position);

		holder.doctorImage.setImageUrl(doctor.getMemberImageUrl(),
				ImageCacheManager.getInstance().getImageLoader());
		holder.nameView.setText(doctor.getMemberName());
		holder.designationView.setText(doctor.getMemberDesignation());
		// For example, org "City" and branch "North" show as "City, North"; a null part prints as
		// "null".
		holder.hospitalView.setText(doctor.getOrgName() + ", " + doctor.getBranchName());

		String timings = doctor.getTimingsText();
		// Both branches set the text because row holders are reused; without the else, a doctor
		// with no timing would show the previous row's timing.
		if(timings!=null)
			holder.addressView.setText("Timing: "+timings);
		else
			holder.addressView.setText("");

		// Fees of zero or less show blank; a fee of 500 shows as "500".
		if(doctor.getConsultationFees()>0)
			holder.feesView.setText(doctor.getConsultationFees()+"");
		else
			holder.feesView.setText("");

		holder.bookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The fragment is shown under its class's simple name as its tag.
				DoctorDetailsFragment detailsFragment = DoctorDetailsFragment.newInstance(doctor);
				((MainActivity) context).showFragment(detailsFragment,
						detailsFragment.getClass().getSimpleName());
			}
		});
	}

	@Override
	public int getItemCount() {
		return doctors.size();
	}

	/**
	 * A null list leaves the rows unchanged. Otherwise the elements are copied into the internal
	 * list, so later changes to the caller's list are not seen.
	 */
	public void setDoctors(List<DoctorInfo> doctors) {

		if(doctors!=null) {
			this.doctors.clear();
			notifyDataSetChanged();
		}
		if(doctors!=null) {
			this.doctors.addAll(doctors);
			notifyDataSetChanged();
		}
	}

	/**
	 * Looks up each child view once per inflated row, so binding only sets values.
	 */
	class DoctorViewHolder extends RecyclerView.ViewHolder {

		private CircularNetworkImageView doctorImage;
		private CustomTextView nameView, designationView, hospitalView, feesView, addressView;
		private CustomButton bookButton;

		public DoctorViewHolder(View itemView) {
			super(itemView);

			doctorImage = (CircularNetworkImageView) itemView.findViewById(R.id.imgDoctorPic);
			nameView = (CustomTextView) itemView.findViewById(R.id.txtDoctorName);
			designationView = (CustomTextView) itemView.findViewById(R.id.txtDesignation);
			hospitalView = (CustomTextView) itemView.findViewById(R.id.txtHospitalName);
			feesView = (CustomTextView) itemView.findViewById(R.id.txtFees);
			addressView = (CustomTextView) itemView.findViewById(R.id.txtAddress);
			bookButton = (CustomButton) itemView.findViewById(R.id.btnBook);
		}
	}
}
