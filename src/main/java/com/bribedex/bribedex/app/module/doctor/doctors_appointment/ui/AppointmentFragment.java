/*
 * Lets the user pick a day for one doctor and rebuilds the session tabs each time results arrive.
 * onCreate creates the presenter and a Calendar set to the current time. onCreateView inflates the
 * tab layout and the date label, and onActivityCreated reads the doctor argument and requests
 * sessions for the calendar's moment. Choosing a date in the picker updates the calendar and the
 * label, then requests again. The presenter answers through showSessions, which rebuilds the child
 * fragments and titles, or through showSessionsError. Session fragments read the chosen day back
 * through getSessionDate.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.fragments.AppBaseTabLayoutFragment;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.model.DoctorSessionInfo;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.presenter.AppointmentPresenter;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.presenter.AppointmentPresenterImpl;
import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;
import com.bribedex.bribedex.app.utils.DateUtils;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * A {@link AppBaseTabLayoutFragment} subclass that shows a doctor's sessions for a selected date, one tab per session.
 * <p/>
 */
public class AppointmentFragment extends AppBaseTabLayoutFragment implements DatePickerDialog.OnDateSetListener, AppointmentView, com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.view.AppointmentFragment.DateProvider {

    /**
     * Created in onCreate, which must run before onActivityCreated calls loadSessions.
     */
    private AppointmentPresenter presenter;

    private CustomTextView sessionDateText;

    /**
     * Shared by the label, the picker's starting day, each request and getSessionDate. onDateSet
     * changes only year, month and day, so the time of day stays the moment the fragment was
     * created.
     */
    private Calendar calendar;

    private DoctorInfo doctor;

    /**
     * Kept parallel with sessionTitles: index i in both lists belongs to the same session, and
     * showSessions clears and refills them together.
     */
    List<BribedexBaseFragment> fragments = new ArrayList<>();
    List<String> sessionTitles = new ArrayList<>();

    public AppointmentFragment() {
        // Required empty public constructor
    }

    public static AppointmentFragment newInstance(DoctorInfo doctor) {
        AppointmentFragment fragment = new AppointmentFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onActivityCreated.
        args.putParcelable("DOCTOR_INFO", doctor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = AppointmentFragment.class.getSimpleName();

        setScreenTitle(hostActivity.getString(R.string.text_appointments));

        presenter = new AppointmentPresenterImpl(hostActivity, this);

        calendar = Calendar.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflateLayout(inflater, container, savedInstanceState);

        inflateStub(R.layout.fragment_view_appointments, R.id.layoutOuter);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager1);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout1);

        setupTabLayout(1);

        sessionDateText = (CustomTextView) rootView.findViewById(R.id.txtSessionDate);

        sessionDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the calendar's current day and reports the choice to
                // onDateSet, since this fragment is its listener.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), AppointmentFragment.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });

        // Shows the current day until the user picks another one.
        sessionDateText.setText(DateUtils.formatDate(calendar.getTime().getTime()));



        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments the doctor stays null, and the presenter then makes no request.
        if (getArguments() != null) {
            doctor = (DoctorInfo) getArguments().getParcelable("DOCTOR_INFO");
        }

        presenter.loadSessions(doctor, calendar.getTimeInMillis());
    }


    @Override
    public void showSessionsError(String error) {
        showError(error);
    }


    @Override
    public void showSessions(List<DoctorSessionInfo> sessions) {
        // A null list leaves the tabs untouched, while an empty list clears both lists and
        // rebuilds the tabs with none.
        if (sessions != null) {
            fragments.clear();
            sessionTitles.clear();

            for (int i = 0; i < sessions.size(); i++) {
                DoctorSessionInfo info = sessions.get(i);

                // Each child fragment receives the same doctor plus its own session.
                com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.view.AppointmentFragment sessionFragment = com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.view.AppointmentFragment.newInstance(doctor, info);
                fragments.add(sessionFragment);

                Logger.logMessage("Session StartTime = " + info.getSessionStartTime() + " = " + DateUtils.formatEpochSeconds(info.getSessionStartTime(), "hh:mm a"));
                Logger.logMessage("Session StartTime = " + info.getSessionEndTime() + " = " + DateUtils.formatEpochSeconds(info.getSessionEndTime(), "hh:mm a"));

                // Builds a two-line title; for a session named "Morning" from 9:00 to 12:30 it
                // gives "Morning", a newline, then "09:00 AM-12:30 PM".
                StringBuilder builder = new StringBuilder(info.getSessionName());
                builder.append("\n");
                builder.append(DateUtils.formatEpochSeconds(info.getSessionStartTime(), "hh:mm a"));
                builder.append("-");
                builder.append(DateUtils.formatEpochSeconds(info.getSessionEndTime(), "hh:mm a"));

                Logger.logMessage("Session time = " + builder.toString());

                sessionTitles.add(builder.toString());
            }

            setupTabs();
        }
    }

    /**
     * Hands both parallel lists to the base class and sets the page limit to the session count
     * before setting up the tab layout.
     */
    private void setupTabs() {
        setTabs(fragments, sessionTitles);

        setPageLimit(fragments.size());

        setupTabLayout(0);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker reports months counting from zero, the same as Calendar.MONTH, so the month
        // is set without adjustment.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        sessionDateText.setText(DateUtils.formatDate(calendar.getTime().getTime()));

        // The new request replaces the tabs only when its response arrives.
        presenter.loadSessions(doctor, calendar.getTimeInMillis());

    }

    /**
     * Returns the calendar's current moment as a Date, which reflects the last picked day.
     */
    @Override
    public Date getSessionDate() {
        return calendar.getTime();
    }
}
