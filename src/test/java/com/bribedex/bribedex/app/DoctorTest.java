/*
 * Robolectric tests drive the doctor search and appointment screens against the local backend that
 * TestHost starts. Each test seeds a doctor and its weekly sessions through DoctorEndpoints, signs
 * in a patient, and opens the search inside MainActivity. From there it types a query, opens the
 * only result's details and then the appointments screen, picks a date and waits for that day's
 * session page. The helpers idle the main looper because fragment commits and list layouts are
 * posted rather than run at once. TestHost.waitFor polls until backend replies reach the views.
 * bookedByOther signs in as another account, so it must run before the test's own signIn.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bribedex.backend.BackendServer;
import com.bribedex.backend.DoctorEndpoints;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.module.doctor.doctors_appointment.model.DoctorSessionInfo;
import com.bribedex.bribedex.app.module.doctor.search_doctor.view.DoctorSearchFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Doctors (job 40): search, details, a day's sessions and the session queue. Nothing in the app
 * opens DoctorSearchFragment, so the tests put it in MainActivity the way its own screens put the
 * next ones (showFragment). The hospitals' doctors are set up in the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorTest {

    /**
     * Set again before every test; the helpers that seed doctors go through it.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = TestHost.start();
        // Both location permissions are granted on the shadow application before any activity is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Every doctor gets the same hospital, branch, address and surname. Tests tell them apart only
     * by the designation their search query matches.
     */
    private DoctorEndpoints.Doctor doctor(String firstName, String designation) {
        return DoctorEndpoints.hospitals(server).addDoctor("St Mary", "East", "3 Park Ln", firstName, "Roe", designation, 300);
    }

    /**
     * Keeps the current time of day and shifts only the date. add rolls over month and year ends,
     * so day(-6) or day(2) works on any date.
     */
    private static Calendar day(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return day;
    }

    /** Home screen, a section (MainActivity), then the doctor search in it. */
    private MainActivity openSearch() throws Exception {
        // Position 1 of the dashboard grid starts MainActivity. Robolectric only records that
        // start, so the recorded intent is used to build the activity by hand.
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.gridViewDashboard)).performItemClick(null, 1, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        main.showFragment(new DoctorSearchFragment(), DoctorSearchFragment.class.getSimpleName());
        // Runs the posted fragment transaction so the search fragment and its view exist before
        // the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void type(MainActivity main, String text) {
        // The search box lives in the toolbar menu. Expanding the item first attaches its
        // SearchView, and setQuery without submit relies on the screen searching as the text
        // changes.
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, false);
    }

    private static Fragment shown(MainActivity main) {
        // Idles first so any pending fragment transaction is committed before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static RecyclerView list(Fragment fragment) {
        // The search results and a session's patient queue both use this id, so one helper serves
        // both.
        return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // Without a layout pass the holder can still be null, and reading itemView would then
        // throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Search, first result, its details, then the appointments screen. */
    private Fragment openAppointments(MainActivity main, String query) throws Exception {
        // The query must match exactly one doctor, because the wait below asks for a count of 1
        // and row 0 is booked. The details screen's bottom button then opens the appointments
        // screen, which is returned.
        type(main, query);
        RecyclerView results = list(shown(main));
        TestHost.waitFor(() -> results.getAdapter().getItemCount() == 1);
        row(results, 0).findViewById(R.id.btnBook).performClick();
        shown(main).getView().findViewById(R.id.btnBookBottom).performClick();
        return shown(main);
    }

    private static void pickDate(Fragment appointments, Calendar day) {
        appointments.getView().findViewById(R.id.txtSessionDate).performClick();
        // Tapping the date field shows a DatePickerDialog, taken here as the latest alert dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Calendar.MONTH is zero-based, and updateDate expects the same zero-based month.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static TabLayout tabs(Fragment appointments) {
        return (TabLayout) appointments.getView().findViewById(R.id.tabLayout1);
    }

    /** The page of the day's first session, once the day's sessions have come. */
    private static Fragment sessionOn(Fragment appointments, Calendar day) throws Exception {
        // A one-slot array lets the polling lambda hand its result out, since a lambda can't
        // assign a local.
        final Fragment[] found = new Fragment[1];
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> pages = appointments.getChildFragmentManager().getFragments();
            // The child fragment list can be null before any page is added, so an empty list
            // stands in for it.
            for (Fragment page : pages == null ? new ArrayList<Fragment>() : pages) {
                // Pages without a view are skipped, because such pages can stay in the manager.
                if (page != null && !page.isDetached() && page.getView() != null) {
                    DoctorSessionInfo session = page.getArguments().getParcelable("DOCTOR_SESSION_INFO");
                    Calendar start = Calendar.getInstance();
                    // The session start is held in seconds; times 1000 gives the milliseconds that
                    // Calendar takes.
                    start.setTimeInMillis(session.getSessionStartTime() * 1000);
                    // Only year and day of year are compared, so any session starting that day
                    // matches. When several do, the last page in the list wins.
                    if (start.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                            && start.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                        found[0] = page;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Another patient books the first place of tomorrow's session through the backend. */
    private void bookedByOther(DoctorEndpoints.Doctor doctor, String session) throws Exception {
        // The post below runs as this account, which is why the test signs in its own patient
        // afterwards.
        TestHost.signIn("Otto");
        // Books tomorrow's named session at once (is_scheduled false). The timestamp is in
        // seconds, so it takes the first place in the queue.
        TestHost.post("api/trustedorg/hospitals/appoinment", new JSONObject().put("org_id", doctor.orgId)
                .put("org_branch_id", doctor.branchId).put("org_member_id", doctor.memberId)
                .put("appoinment_time_stamp", day(1).getTimeInMillis() / 1000).put("schedule_session", session)
                .put("is_scheduled", false));
    }

    @Test
    public void bookAndCancelAnAppointment() throws Exception {
        DoctorEndpoints.Doctor doctor = doctor("Jane", "Cardiologist");
        // The session runs from 540 to 720 minutes, 09:00 to 12:00. Place 2 is expected at 09:15
        // below, that is 09:00 plus 15.
        doctor.addSession("Morning", 9 * 60, 12 * 60, 15);
        bookedByOther(doctor, "Morning");
        TestHost.signIn("Dora");
        MainActivity main = openSearch();
        Fragment appointments = openAppointments(main, "cardio");
        pickDate(appointments, day(1));
        Fragment page = sessionOn(appointments, day(1));
        View session = page.getView();
        assertEquals("Morning\n09:00 AM-12:00 PM", tabs(appointments).getTabAt(0).getText().toString());
        RecyclerView queue = list(page);
        // The other patient's place appears as a generic "1. Patient" row, not under that
        // patient's name.
        assertEquals("1. Patient", text(row(queue, 0), R.id.txtPatientName));

        session.findViewById(R.id.btnBookAnAppointment).performClick();
        TestHost.waitFor(() -> session.findViewById(R.id.txtQueueNumber).getVisibility() == View.VISIBLE);
        // Otto holds place 1, so the test's booking gets place 2.
        assertEquals("Your Queue Number is :2", text(session, R.id.txtQueueNumber));
        assertEquals("Expected time of appointment is : 09:15 AM", text(session, R.id.txtExpectedTime));
        assertEquals("2. Your Appointment Queue", text(row(queue, 1), R.id.txtPatientName));

        // Cancelling asks for confirmation. Once it is confirmed, the book button returns and only
        // Otto's place is left.
        row(queue, 1).findViewById(R.id.imgBtnCancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(() -> session.findViewById(R.id.btnBookAnAppointment).getVisibility() == View.VISIBLE);
        assertEquals(1, queue.getAdapter().getItemCount());
    }

    @Test
    public void scheduleInASessionUnderWay() throws Exception {
        // The times offered count from now; the first one is booked.
        DoctorEndpoints.Doctor doctor = doctor("Sam", "Dentist");
        // Running from 0 to 1439 minutes (00:00 to 23:59), today's session is under way whenever
        // the test runs.
        doctor.addSession("All day", 0, 23 * 60 + 59, 1);
        TestHost.signIn("Hal");
        MainActivity main = openSearch();
        Fragment appointments = openAppointments(main, "dentist");
        pickDate(appointments, day(0));
        View session = sessionOn(appointments, day(0)).getView();
        session.findViewById(R.id.btnScheduleAnAppointment).performClick();
        // Scheduling offers times in a list dialog; item 0 is the first time offered.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestHost.waitFor(() -> session.findViewById(R.id.txtQueueNumber).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchNeedsTwoLettersAndKeepsOnlyMatches() throws Exception {
        doctor("Anna", "Dermatologist");
        TestHost.signIn("Eve");
        MainActivity main = openSearch();
        // The list is taken before typing so the same adapter can be checked after each query.
        RecyclerView results = list(shown(main));
        type(main, "dermatol");
        TestHost.waitFor(() -> results.getAdapter().getItemCount() >= 1);
        int found = results.getAdapter().getItemCount();
        // One letter sends nothing: the last results stay
        type(main, "x");
        // Idling lets any search the text change would start run, so an unchanged count shows that
        // none was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(found, results.getAdapter().getItemCount());
        // Two letters do search, and nothing matches "xq", so the list empties.
        type(main, "xq");
        TestHost.waitFor(() -> results.getAdapter().getItemCount() == 0);
    }

    @Test
    public void daysWithoutSessionsOrPastSessionsOfferNoBooking() throws Exception {
        DoctorEndpoints.Doctor doctor = doctor("Paul", "Neurologist");
        // The session runs only on tomorrow's weekday. day(-6) is seven days before day(1), so it
        // falls on the same weekday and has a session that has already ended. day(2) is a
        // different weekday, so it has no session tabs.
        doctor.addSession("Evening", 17 * 60, 20 * 60, 20, day(1).get(Calendar.DAY_OF_WEEK));
        TestHost.signIn("Finn");
        MainActivity main = openSearch();
        Fragment appointments = openAppointments(main, "neurol");
        pickDate(appointments, day(-6));
        View session = sessionOn(appointments, day(-6)).getView();
        assertEquals("This session has ended.", text(session, R.id.txtExpectedTime));
        assertEquals(View.GONE, session.findViewById(R.id.btnBookAnAppointment).getVisibility());
        assertEquals(View.GONE, session.findViewById(R.id.btnScheduleAnAppointment).getVisibility());
        pickDate(appointments, day(2));
        TestHost.waitFor(() -> tabs(appointments).getTabCount() == 0);
    }

    @Test
    public void aFullSessionRefusesTheBooking() throws Exception {
        DoctorEndpoints.Doctor doctor = doctor("Rita", "Oncologist");
        // A half-hour session (720 to 750) whose place bookedByOther takes, so the test's booking
        // is refused.
        doctor.addSession("Noon", 12 * 60, 12 * 60 + 30, 30);
        bookedByOther(doctor, "Noon");
        TestHost.signIn("Gus");
        MainActivity main = openSearch();
        Fragment appointments = openAppointments(main, "oncol");
        pickDate(appointments, day(1));
        View session = sessionOn(appointments, day(1)).getView();
        session.findViewById(R.id.btnBookAnAppointment).performClick();
        TestHost.waitFor(() -> shows(main, "This session is full"));
        // After the refusal the book button stays offered and no queue number is shown.
        assertEquals(View.VISIBLE, session.findViewById(R.id.btnBookAnAppointment).getVisibility());
        assertEquals(View.GONE, session.findViewById(R.id.txtQueueNumber).getVisibility());
    }

    /** Whether the screen shows the message (in a snackbar or elsewhere). */
    private static boolean shows(MainActivity main, String message) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the message, ignoring case, so a longer
        // snackbar line also counts.
        main.getWindow().getDecorView().findViewsWithText(found, message, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
