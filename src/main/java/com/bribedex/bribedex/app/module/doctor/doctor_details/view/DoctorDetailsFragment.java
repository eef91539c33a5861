/*
 * Shows a doctor's profile from the DoctorInfo passed in its arguments, filling the photo and text
 * fields and offering a button that opens the appointment screen. The fragment must be built with
 * newInstance so the arguments hold the "DoctorInfo" parcelable. onCreateView looks up every
 * widget first, then onActivityCreated reads the arguments and fills those widgets, so the two
 * steps must run in that order. The presenter is created in onCreate and reports back through this
 * fragment's view callbacks, mainly setLoading.
 */
package com.bribedex.bribedex.app.module.doctor.doctor_details.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.module.doctor.doctor_details.model.DoctorDetails;
import com.bribedex.bribedex.app.module.doctor.doctor_details.presenter.DoctorDetailsPresenter;
import com.bribedex.bribedex.app.module.doctor.doctor_details.presenter.DoctorDetailsPresenterImpl;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.ui.AppointmentFragment;
import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;

public class DoctorDetailsFragment extends BribedexBaseFragment implements DoctorDetailsView {

    /**
     * Set from the arguments in onActivityCreated; it stays null without arguments, and in that
     * case the book button does nothing.
     */
    private DoctorInfo doctorInfo;
    private CircularNetworkImageView doctorImage;
    private ImageView mapImage;
    private CustomTextView nameText, designationText, hospitalText, addressText, feesText, locationText, timingsText, openTodayText;
    private CustomButton bookButton;

    private DoctorDetailsPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hostActivity, a field of the base fragment, serves as the presenter's Context.
        presenter = new DoctorDetailsPresenterImpl(hostActivity, this);
    }

    /**
     * Stores the DoctorInfo under the "DoctorInfo" key, the same key onActivityCreated reads back;
     * arguments set this way are restored if the framework recreates the fragment.
     */
    public static DoctorDetailsFragment newInstance(DoctorInfo doctorInfo) {
        DoctorDetailsFragment fragment = new DoctorDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("DoctorInfo", doctorInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lookups below search the returned view after inflateStub has loaded
        // fragment_doctor_details, so these ids must exist in that hierarchy.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        inflateStub(R.layout.fragment_doctor_details, R.id.layoutOuter);

        doctorImage = (CircularNetworkImageView) view.findViewById(R.id.imgDoctorPic);
        nameText = (CustomTextView) view.findViewById(R.id.txtDoctorName);
        designationText = (CustomTextView) view.findViewById(R.id.txtDesignation);
        hospitalText = (CustomTextView) view.findViewById(R.id.txtHospitalName);
        feesText = (CustomTextView) view.findViewById(R.id.txtFees);
        addressText = (CustomTextView) view.findViewById(R.id.txtAddress);
        locationText = (CustomTextView) view.findViewById(R.id.txtLocation);
        timingsText = (CustomTextView) view.findViewById(R.id.txtTimings);
        openTodayText = (CustomTextView) view.findViewById(R.id.txtIsOpenToday);
        mapImage = (ImageView) view.findViewById(R.id.imgLocaitonMap);
        bookButton = (CustomButton) view.findViewById(R.id.btnBookBottom);
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doctorInfo is null until onActivityCreated finds arguments, so a click before
                // then is ignored.
                if (doctorInfo != null) {
                    // The same DoctorInfo goes to the appointment screen, and the class's simple
                    // name is used as the fragment tag; the cast requires MainActivity as host.
                    AppointmentFragment fragment = AppointmentFragment.newInstance(doctorInfo);
                    ((MainActivity) hostActivity).showFragment(fragment, fragment.getClass().getSimpleName());
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the widgets written by populateDetails already exist.
        if (getArguments() != null) {
            doctorInfo = getArguments().getParcelable("DoctorInfo");
            setScreenTitle(doctorInfo.getMemberName());
            populateDetails(doctorInfo);
        }
    }

    /**
     * Copies each DoctorInfo field into its widget, and the photo is fetched by URL through the
     * shared ImageCacheManager loader.
     */
    private void populateDetails(DoctorInfo info) {
        if (info != null) {
            doctorImage.setImageUrl(info.getMemberImageUrl(), ImageCacheManager.getInstance().getImageLoader());
            nameText.setText(info.getMemberName());
            designationText.setText(info.getMemberDesignation());
            hospitalText.setText(info.getOrgName());
            addressText.setText(info.getBranchName());
            // A fee of zero or less shows an empty field instead of a number; a fee of 500 becomes
            // the text "500".
            if (info.getConsultationFees() > 0) {
                feesText.setText(info.getConsultationFees() + "");
            } else {
                feesText.setText("");
            }
            locationText.setText(info.getBranchAddress());
            timingsText.setText(doctorInfo.getTimingsText());
            // The boolean is shown as the literal "Yes" or "No".
            openTodayText.setText(doctorInfo.isOpenToday() ? "Yes" : "No");
        }
    }

    @Override
    public void showDetails(DoctorDetails details) {

    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            hideLoading();
        }
    }
}
