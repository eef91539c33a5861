/*
 * Shows one doctor session's queue and lets the current user book the next place, schedule a
 * chosen slot, refresh the queue or cancel their own entry. The doctor and session arrive as
 * parcelable arguments from newInstance, and the session date comes from the parent fragment
 * through DateProvider, which onCreate attaches before building the presenter. Buttons and the
 * adapter's cancel callback route to the presenter. When a queue comes back through
 * showQueueMembers, the adapter and the stored session are updated and refreshUi recomputes which
 * controls and texts are visible.
 */
package com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.fragments.BribedexBaseFragment;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.model.DoctorSessionInfo;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.presenter.SessionPresenter;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.presenter.SessionPresenterImpl;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.session.model.QueueMemberInfo;
import com.bribedex.bribedex.app.module.doctor.search_doctor.model.DoctorInfo;
import com.bribedex.bribedex.app.utils.DateUtils;
import com.bribedex.bribedex.app.utils.UiHelper;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.Date;
import java.util.List;

public class AppointmentFragment extends BribedexBaseFragment implements View.OnClickListener,
        QueueAdapter.CancelListener, AppointmentView {
    private static final String ARG_PARAM_DOCTOR = "DOCTOR_INFO";
    private static final String ARG_PARAM_SESSION = "DOCTOR_SESSION_INFO";

    private CustomTextView queueNumberText;
    private CustomTextView expectedTimeText;
    private CustomButton bookButton;
    private CustomButton scheduleButton;
    private CustomButton refreshButton;

    private QueueAdapter adapter;
    /**
     * Supplies the session's date; it stays null when there is no parent fragment.
     */
    private DateProvider listener;

    private DoctorSessionInfo sessionInfo;
    private DoctorInfo doctorInfo;

    private SessionPresenter presenter;

    /**
     * Implemented by the parent fragment; the day of month of its date is applied to the session's
     * epoch-second start and end times here and in the presenter.
     */
    public interface DateProvider {
        Date getSessionDate();
    }

    public AppointmentFragment() {
    }

    /**
     * The arguments are read back in onActivityCreated rather than onCreate, because the adapter
     * they fill is only created in onCreateView.
     */
    public static AppointmentFragment newInstance(DoctorInfo doctorInfo, DoctorSessionInfo
            sessionInfo) {
        AppointmentFragment fragment = new AppointmentFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_DOCTOR, doctorInfo);
        args.putParcelable(ARG_PARAM_SESSION, sessionInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = AppointmentFragment.class.getSimpleName();

        // the parent fragment supplies the session date
        if (getParentFragment() != null) {
            // Without a parent the listener stays null, and every later getSessionDate call here
            // and in the presenter dereferences it.
            attachListener(getParentFragment());
        }

        // Must come after attachListener, since the presenter keeps the listener reference it
        // receives at this point.
        presenter = new SessionPresenterImpl(hostActivity, this, listener);
    }

    private void attachListener(Fragment fragment) {
        try {
            // A parent that does not implement DateProvider fails here, at creation, instead of at
            // the first date lookup.
            listener = (DateProvider) fragment;
        } catch (ClassCastException e) {
            throw new RuntimeException(fragment.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_appointments, R.id.layoutOuter);

        final RecyclerView appointmentView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        queueNumberText = (CustomTextView) rootView.findViewById(R.id.txtQueueNumber);
        expectedTimeText = (CustomTextView) rootView.findViewById(R.id.txtExpectedTime);

        bookButton = (CustomButton) rootView.findViewById(R.id.btnBookAnAppointment);
        scheduleButton = (CustomButton) rootView.findViewById(R.id.btnScheduleAnAppointment);
        refreshButton = (CustomButton) rootView.findViewById(R.id.btnRefreshTheQueue);

        bookButton.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // The fragment is the cancel listener, so cancel taps on rows reach onCancelClick.
        adapter = new QueueAdapter(hostActivity, this);

        LinearLayoutManager linearLayout = new LinearLayoutManager(hostActivity);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        appointmentView.setLayoutManager(linearLayout);
        appointmentView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without the session argument, sessionInfo and doctorInfo stay null, and the button
        // handlers and showQueueMembers dereference them.
        if (getArguments() != null && getArguments().containsKey(ARG_PARAM_SESSION)) {
            doctorInfo = getArguments().getParcelable(ARG_PARAM_DOCTOR);
            sessionInfo = getArguments().getParcelable(ARG_PARAM_SESSION);

            if (sessionInfo != null) {
                // The first queue shown is the one passed in with the session, before any refresh.
                adapter.setQueueMembers(sessionInfo.getQueue());
                refreshUi();
            }
        }
    }

    /**
     * Picks one of three screen states: session over, user already queued, or free to book; it is
     * rerun after every queue update.
     */
    private void refreshUi() {
        Date sessionEnd = new Date((sessionInfo.getSessionEndTime() * 1000L));
        // The end time takes the session date's day of month, so expiry is judged on the right day
        // rather than the day encoded in getSessionEndTime.
        sessionEnd.setDate(listener.getSessionDate().getDate());
        long sessionEndTime = sessionEnd.getTime();
        // Once the session has ended, booking and scheduling are hidden and only the expired
        // message is shown; refresh stays as it was.
        if (System.currentTimeMillis() > sessionEndTime) {
            bookButton.setVisibility(View.GONE);
            scheduleButton.setVisibility(View.GONE);
            queueNumberText.setVisibility(View.GONE);
            expectedTimeText.setVisibility(View.VISIBLE);

            expectedTimeText.setText(hostActivity.getString(R.string.infoSessionExpired));
            return;
        }

        boolean modeScheduleFound = false;
        for (QueueMemberInfo queueMemberInfo : sessionInfo.getQueue()) {
            // The first entry matching the logged-in user's id shows their queue number and
            // expected start, and the loop stops there.
            if (queueMemberInfo.getUserId() == UserSession.getInstance().getUserId()) {
                modeScheduleFound = true;
                bookButton.setVisibility(View.GONE);
                scheduleButton.setVisibility(View.GONE);
                queueNumberText.setVisibility(View.VISIBLE);
                expectedTimeText.setVisibility(View.VISIBLE);

                queueNumberText.setText("Your Queue Number is :"
                        + queueMemberInfo.getQueueNumber());

                String expectedTime = "Expected time of appointment is : "
                        + DateUtils.formatEpochSeconds(queueMemberInfo
                        .getExpectedAppointmentStartTime(), "hh:mm a");
                expectedTimeText.setText(expectedTime);
                break;
            }
        }

        // When the user is not queued, the book label gains the expected time in parentheses, e.g.
        // a result of "10:15 AM" appends "(10:15 AM)"; no parentheses are added when
        // getExpectedTime returns null.
        if (!modeScheduleFound) {
            queueNumberText.setVisibility(View.GONE);
            expectedTimeText.setVisibility(View.GONE);
            bookButton.setVisibility(View.VISIBLE);
            StringBuilder modeScheduleBuilder = new StringBuilder(getString(R.string
                    .text_book_an_appointment));

            // getExpectedTime would return null for an empty queue anyway; the size check just
            // skips the call.
            if (sessionInfo.getQueue().size() > 0) {
                String expectedTime = presenter.getExpectedTime(sessionInfo.getQueue());
                if (!TextUtils.isEmpty(expectedTime)) {
                    modeScheduleBuilder.append("(");
                    modeScheduleBuilder.append(expectedTime);
                    modeScheduleBuilder.append(")");
                }
            }
            bookButton.setText(modeScheduleBuilder.toString());
            scheduleButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBookAnAppointment:
                bookAppointment(sessionInfo.getSessionName());
                break;
            case R.id.btnRefreshTheQueue:
                refreshQueue(sessionInfo.getSessionName());
                break;
            case R.id.btnScheduleAnAppointment:
                // Slots are rebuilt on each tap, so a session already under way offers only slots
                // from the current time on.
                final CharSequence[] timings = presenter.buildTimeSlots(sessionInfo
                        .getSessionStartTime(), sessionInfo.getSessionEndTime(), sessionInfo
                        .getAppointmentDuration());
                UiHelper.showListDialog(hostActivity, "Select timing", timings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // Counts as buildTimeSlots does: from the session start on the session's
                        // day of month, or from now once the session has begun.
                        Date scheduleTime = new Date(sessionInfo.getSessionStartTime() * 1000L);
                        scheduleTime.setDate(listener.getSessionDate().getDate());
                        // Example: a session starting at 10:00 that has not begun, 15-minute
                        // appointments and position 2 give 10:00 plus 2 × 15 × 60 seconds, i.e.
                        // 10:30 in epoch seconds.
                        long scheduleTimeInSeconds = Math.max(scheduleTime.getTime(), System.currentTimeMillis()) / 1000L +
                                (sessionInfo.getAppointmentDuration() * 60 * position);
                        scheduleAppointment(sessionInfo.getSessionName(), scheduleTimeInSeconds);
                    }
                });
                break;
        }
    }

    /**
     * The ids come from the queue entry itself, not from doctorInfo as in the other three
     * requests.
     */
    public void cancelAppointment(QueueMemberInfo queueMember) {
        presenter.cancelAppointment(queueMember.getOrgId(), queueMember.getOrgBranchId(),
                queueMember.getOrgMemberId(), queueMember.getScheduleSession(),
                queueMember.getScheduleSessionSlot(), queueMember.getQueueNumber());
    }

    public void bookAppointment(String sessionName) {
        // false marks a plain booking at the session date; scheduleAppointment sends true together
        // with an explicit time.
        presenter.bookAppointment(doctorInfo.getOrgId(), doctorInfo.getBranchId(),
                doctorInfo.getMemberId(), sessionName, false);
    }

    public void scheduleAppointment(String sessionName, long scheduleTime) {
        presenter.scheduleAppointment(doctorInfo.getOrgId(), doctorInfo.getBranchId(),
                doctorInfo.getMemberId(), sessionName, scheduleTime, true);
    }

    public void refreshQueue(String sessionName) {
        presenter.refreshQueue(doctorInfo.getOrgId(), doctorInfo.getBranchId(),
                doctorInfo.getMemberId(), sessionName);
    }

    @Override
    public void onCancelClick(final QueueMemberInfo queueMember) {
        // The cancellation proceeds only on the positive button; any other button or a dismissal
        // does nothing.
        UiHelper.showConfirmDialog(hostActivity, null, hostActivity.getString(R.string
                .msgCancelPopup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        cancelAppointment(queueMember);
                        break;
                }
            }
        });
    }

    @Override
    public void showQueueMembers(List<QueueMemberInfo> queueMembers) {
        adapter.setQueueMembers(queueMembers);
        // sessionInfo's queue is replaced too, because refreshUi reads the queue from there, not
        // from the adapter.
        sessionInfo.setQueue(queueMembers);
        refreshUi();
    }

    @Override
    public void showProgress() {
        // Progress display is delegated to the base fragment's request start and finish hooks.
        onRequestStart();
    }

    @Override
    public void hideProgress() {
        onRequestFinish();
    }
}
