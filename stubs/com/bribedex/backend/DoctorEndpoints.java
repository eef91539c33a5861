package com.bribedex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Doctor endpoints of the backend replacement: searching the doctors of the hospitals, a doctor's
 * sessions on a day, and each session's queue, in which a user books the next free place or
 * schedules a chosen time, and cancels. Hospitals list their doctors and sessions themselves,
 * outside the app, so the replacement gets them through Hospitals.addDoctor and Doctor.addSession.
 * Session times are times of day; on a given date they are sent as epoch seconds.
 */
public class DoctorEndpoints {

    /** A doctor of a hospital branch. */
    public static class Doctor {
        public int orgId;
        public String orgName;
        public String orgTypeName = "Hospital";
        public String orgAddress;
        public int branchId;
        public String branchName;
        public String branchAddress;
        public int memberId;
        public String firstName;
        public String lastName;
        public String designation;
        public String orgImageUrl = "";
        public String memberImageUrl = "";
        public int consultationFees;
        public int experience;
        public final List<Session> sessions = new ArrayList<>();
        private int nextSession = 1;

        /**
         * A session the doctor holds on the given days (Calendar.SUNDAY ... SATURDAY; none: every
         * day), from startMinute to endMinute after midnight, with appointments of the given
         * minutes.
         */
        public synchronized Session addSession(String name, int startMinute, int endMinute, int appointmentMinutes, Integer... days) {
            Session session = new Session();
            session.sessionId = nextSession++;
            session.name = name;
            session.startMinute = startMinute;
            session.endMinute = endMinute;
            session.appointmentMinutes = appointmentMinutes;
            for (Integer day : days) {
                session.days.add(day);
            }
            sessions.add(session);
            return session;
        }

        String name() {
            return lastName == null || lastName.isEmpty() ? firstName : firstName + " " + lastName;
        }
    }

    /** A consultation session of a doctor. */
    public static class Session {
        public int sessionId;
        public String name;
        public int startMinute;
        public int endMinute;
        public int appointmentMinutes;
        public final Set<Integer> days = new LinkedHashSet<>();

        boolean isHeldOn(long dayStart) {
            if (days.isEmpty()) {
                return true;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dayStart * 1000);
            return days.contains(calendar.get(Calendar.DAY_OF_WEEK));
        }

        long start(long dayStart) {
            return dayStart + startMinute * 60L;
        }

        long end(long dayStart) {
            return dayStart + endMinute * 60L;
        }

        int slots() {
            return appointmentMinutes > 0 ? (endMinute - startMinute) / appointmentMinutes : 0;
        }
    }

    /** One place taken in a session's queue on one day. */
    public static class Booking {
        public Doctor doctor;
        public Session session;
        public long dayStart;
        /** 0-based place in the session; the queue number is slot + 1. */
        public int slot;
        public int userId;
        public boolean scheduled;
    }

    /** The hospitals' doctors and the bookings made with them. */
    public static class Hospitals {
        private final List<Doctor> doctors = new ArrayList<>();
        private final List<Booking> bookings = new ArrayList<>();
        private int nextOrg = 1;
        private int nextMember = 1;

        /** A doctor of the named hospital branch; the hospital is added on its first doctor. */
        public synchronized Doctor addDoctor(String orgName, String branchName, String branchAddress,
                                             String firstName, String lastName, String designation, int consultationFees) {
            Doctor doctor = new Doctor();
            doctor.orgId = 0;
            for (Doctor other : doctors) {
                if (other.orgName.equals(orgName)) {
                    doctor.orgId = other.orgId;
                    doctor.orgAddress = other.orgAddress;
                }
            }
            if (doctor.orgId == 0) {
                doctor.orgId = nextOrg++;
                doctor.orgAddress = branchAddress;
            }
            doctor.orgName = orgName;
            doctor.branchId = doctor.orgId;
            doctor.branchName = branchName;
            doctor.branchAddress = branchAddress;
            doctor.memberId = nextMember++;
            doctor.firstName = firstName;
            doctor.lastName = lastName;
            doctor.designation = designation;
            doctor.consultationFees = consultationFees;
            doctors.add(doctor);
            return doctor;
        }

        public synchronized Doctor doctor(int orgId, int branchId, int memberId) {
            for (Doctor doctor : doctors) {
                if (doctor.orgId == orgId && doctor.branchId == branchId && doctor.memberId == memberId) {
                    return doctor;
                }
            }
            return null;
        }

        /** Doctors whose name, designation, hospital or branch holds the word (any case). */
        public synchronized List<Doctor> search(String word, String street) {
            String query = word == null ? "" : word.toLowerCase(Locale.US);
            List<Doctor> result = new ArrayList<>();
            for (Doctor doctor : doctors) {
                String text = (doctor.name() + " " + doctor.designation + " " + doctor.orgName + " " + doctor.branchName)
                        .toLowerCase(Locale.US);
                boolean streetMatches = street == null || street.isEmpty()
                        || (doctor.branchAddress != null && doctor.branchAddress.toLowerCase(Locale.US).contains(street.toLowerCase(Locale.US)));
                if (text.contains(query) && streetMatches) {
                    result.add(doctor);
                }
            }
            return result;
        }

        /** The session's bookings on the day, by place. */
        public synchronized List<Booking> queue(Doctor doctor, Session session, long dayStart) {
            List<Booking> result = new ArrayList<>();
            for (Booking booking : bookings) {
                if (booking.doctor == doctor && booking.session == session && booking.dayStart == dayStart) {
                    result.add(booking);
                }
            }
            java.util.Collections.sort(result, new java.util.Comparator<Booking>() {
                @Override
                public int compare(Booking a, Booking b) {
                    return a.slot - b.slot;
                }
            });
            return result;
        }

        synchronized Booking booking(Doctor doctor, Session session, long dayStart, int slot) {
            for (Booking booking : queue(doctor, session, dayStart)) {
                if (booking.slot == slot) {
                    return booking;
                }
            }
            return null;
        }

        synchronized void add(Booking booking) {
            bookings.add(booking);
        }

        synchronized void remove(Booking booking) {
            bookings.remove(booking);
        }
    }

    private static final Map<BackendServer, Hospitals> STORES = new WeakHashMap<>();

    /** The hospitals kept by this server. */
    public static synchronized Hospitals hospitals(BackendServer server) {
        Hospitals store = STORES.get(server);
        if (store == null) {
            store = new Hospitals();
            STORES.put(server, store);
        }
        return store;
    }

    static void register(BackendServer server) {
        final Hospitals store = hospitals(server);

        server.on("POST", "api/trustedorg/search", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                String street = request.body.isNull("street") ? null : request.body.optString("street");
                List<Doctor> doctors = store.search(request.body.optString("search"), street);
                long today = dayStart(System.currentTimeMillis() / 1000);
                JSONArray org = new JSONArray();
                for (Doctor doctor : doctors) {
                    org.put(json(doctor, today));
                }
                JSONObject reply = BackendServer.reply("01", doctors.isEmpty() ? "No doctors found" : "Success");
                reply.put("org", org);
                return reply;
            }
        });

        // The doctor's sessions on the day of time_stamp, each with its queue.
        server.on("POST", "api/trustedorg/hospitals/sessions", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                Doctor doctor = doctor(store, request.body);
                if (doctor == null) {
                    return BackendServer.reply("102", "No such doctor");
                }
                long day = dayStart(request.body.optLong("time_stamp"));
                JSONArray sessions = new JSONArray();
                for (Session session : doctor.sessions) {
                    if (!session.isHeldOn(day)) {
                        continue;
                    }
                    JSONObject json = new JSONObject();
                    json.put("days_id", days(session));
                    json.put("session_id", session.sessionId);
                    json.put("session_start_time", session.start(day));
                    json.put("session_end_time", session.end(day));
                    json.put("session_name", session.name);
                    json.put("scheduled_appoinment_duration", session.appointmentMinutes);
                    json.put("queue", queue(store, doctor, session, day));
                    sessions.put(json);
                }
                JSONObject reply = BackendServer.reply("01", sessions.length() == 0 ? "No sessions on this day" : "Success");
                reply.put("sessions", sessions);
                return reply;
            }
        });

        // Books the next free place of the session, or with is_scheduled the place that starts at
        // appoinment_time_stamp.
        server.on("POST", "api/trustedorg/hospitals/appoinment", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                JSONObject body = request.body;
                Doctor doctor = doctor(store, body);
                long time = body.optLong("appoinment_time_stamp");
                long day = dayStart(time);
                Session session = doctor == null ? null : session(doctor, body.optString("schedule_session"), day);
                if (session == null) {
                    return BackendServer.reply("102", "No such session");
                }
                long now = System.currentTimeMillis() / 1000;
                if (now >= session.end(day)) {
                    return BackendServer.reply("102", "This session has ended");
                }
                synchronized (store) {
                    for (Booking booking : store.queue(doctor, session, day)) {
                        if (booking.userId == request.account.id) {
                            return BackendServer.reply("102", "You already have an appointment in this session");
                        }
                    }
                    long slotSeconds = session.appointmentMinutes * 60L;
                    int slot;
                    boolean scheduled = body.optBoolean("is_scheduled");
                    if (scheduled) {
                        slot = slotSeconds > 0 ? (int) ((time - session.start(day)) / slotSeconds) : -1;
                        if (slot < 0 || slot >= session.slots() || session.start(day) + slot * slotSeconds + slotSeconds <= now) {
                            return BackendServer.reply("102", "This time is not in the session");
                        }
                        if (store.booking(doctor, session, day, slot) != null) {
                            return BackendServer.reply("102", "This time is already booked");
                        }
                    } else {
                        // Places that have already begun are not given out.
                        slot = now > session.start(day) && slotSeconds > 0
                                ? (int) ((now - session.start(day) + slotSeconds - 1) / slotSeconds) : 0;
                        while (slot < session.slots() && store.booking(doctor, session, day, slot) != null) {
                            slot++;
                        }
                        if (slot >= session.slots()) {
                            return BackendServer.reply("102", "This session is full");
                        }
                    }
                    Booking booking = new Booking();
                    booking.doctor = doctor;
                    booking.session = session;
                    booking.dayStart = day;
                    booking.slot = slot;
                    booking.userId = request.account.id;
                    booking.scheduled = scheduled;
                    store.add(booking);
                }
                JSONObject reply = BackendServer.reply("01", "Appointment booked successfully");
                reply.put("queue", queue(store, doctor, session, day));
                return reply;
            }
        });

        // Cancels the user's own place, named by its session slot.
        server.on("POST", "api/trustedorg/hospitals/appoinment/cancel", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                JSONObject body = request.body;
                Doctor doctor = doctor(store, body);
                long day = dayStart(body.optLong("schedule_date"));
                Session session = doctor == null ? null : session(doctor, body.optString("schedule_session"), day);
                if (session == null) {
                    return BackendServer.reply("102", "No such session");
                }
                Booking booking = store.booking(doctor, session, day, body.optInt("schedule_session_slot", -1));
                if (booking == null || booking.userId != request.account.id) {
                    return BackendServer.reply("102", "No such appointment");
                }
                store.remove(booking);
                JSONObject reply = BackendServer.reply("01", "Appointment cancelled successfully");
                reply.put("queue", queue(store, doctor, session, day));
                return reply;
            }
        });

        server.on("POST", "api/trustedorg/hospitals/appoinment/refresh", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                JSONObject body = request.body;
                Doctor doctor = doctor(store, body);
                long day = dayStart(body.optLong("time_stamp"));
                Session session = doctor == null ? null : session(doctor, body.optString("schedule_session"), day);
                if (session == null) {
                    return BackendServer.reply("102", "No such session");
                }
                JSONObject reply = BackendServer.ok();
                reply.put("queue", queue(store, doctor, session, day));
                return reply;
            }
        });
    }

    private static JSONObject unauthorized() throws Exception {
        return BackendServer.reply("401", "Unauthorized access");
    }

    /** Local midnight of the day holding the epoch second. */
    static long dayStart(long epochSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochSeconds * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    private static Doctor doctor(Hospitals store, JSONObject body) {
        return store.doctor(body.optInt("org_id"), body.optInt("org_branch_id"), body.optInt("org_member_id"));
    }

    private static Session session(Doctor doctor, String name, long day) {
        for (Session session : doctor.sessions) {
            if (session.name.equals(name) && session.isHeldOn(day)) {
                return session;
            }
        }
        return null;
    }

    private static String days(Session session) {
        StringBuilder builder = new StringBuilder();
        for (Integer day : session.days) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(day);
        }
        return builder.toString();
    }

    /**
     * The session's queue up to its last booked place, in the keys of the app's QueueMemberInfo;
     * places nobody holds that are not over yet come as empty slots (user id 0).
     */
    static JSONArray queue(Hospitals store, Doctor doctor, Session session, long day) throws Exception {
        List<Booking> bookings = store.queue(doctor, session, day);
        JSONArray queue = new JSONArray();
        int last = bookings.isEmpty() ? -1 : bookings.get(bookings.size() - 1).slot;
        long now = System.currentTimeMillis() / 1000;
        for (int slot = 0; slot <= last; slot++) {
            Booking booking = store.booking(doctor, session, day, slot);
            long start = session.start(day) + slot * session.appointmentMinutes * 60L;
            if (booking == null && start + session.appointmentMinutes * 60L <= now) {
                continue;
            }
            JSONObject json = new JSONObject();
            json.put("org_id", doctor.orgId);
            json.put("org_branch_id", doctor.branchId);
            json.put("org_member_id", doctor.memberId);
            json.put("appoinment_status", booking == null ? "Available" : booking.scheduled ? "Scheduled" : "Booked");
            json.put("schedule_date", day);
            json.put("schedule_session", session.name);
            json.put("schedule_session_slot", slot);
            json.put("qno", slot + 1);
            json.put("user_id", booking == null ? 0 : booking.userId);
            json.put("approx_wait_time", Math.max(0, (start - now) / 60));
            json.put("expected_appoinment_start_time", start);
            json.put("expected_appoinment_end_time", start + session.appointmentMinutes * 60L);
            queue.put(json);
        }
        return queue;
    }

    /** The doctor in the keys of the app's DoctorInfo, with the timings of the given day. */
    static JSONObject json(Doctor doctor, long day) throws Exception {
        JSONObject json = new JSONObject();
        json.put("org_id", doctor.orgId);
        json.put("org_name", doctor.orgName);
        json.put("org_type_name", doctor.orgTypeName);
        json.put("org_address", doctor.orgAddress);
        json.put("org_branch_id", doctor.branchId);
        json.put("org_branch_name", doctor.branchName);
        json.put("org_branch_address", doctor.branchAddress);
        json.put("org_member_id", doctor.memberId);
        json.put("org_member_first_name", doctor.firstName);
        json.put("org_member_last_name", doctor.lastName);
        json.put("org_member_name", doctor.name());
        json.put("org_member_designation", doctor.designation);
        json.put("org_image_url", doctor.orgImageUrl);
        json.put("org_member_image_url", doctor.memberImageUrl);
        json.put("consultation_fees", doctor.consultationFees);
        json.put("experience", doctor.experience);
        boolean openToday = false;
        JSONArray timings = new JSONArray();
        for (Session session : doctor.sessions) {
            if (session.isHeldOn(day)) {
                openToday = true;
                JSONObject timing = new JSONObject();
                timing.put("session_start_time", session.start(day));
                timing.put("session_end_time", session.end(day));
                timings.put(timing);
            }
        }
        json.put("open_today", openToday);
        json.put("timings", timings);
        return json;
    }
}
