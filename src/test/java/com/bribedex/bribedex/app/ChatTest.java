/*
 * Drives the app's chat screens end to end under Robolectric against a backend that TestHost
 * starts before each test. Each test seeds accounts, friendships or organisations on that server,
 * logs in through LoginActivity, then follows the intents each screen starts by building the next
 * activity from them. Checks cover both the views and the chat database: value reads a database
 * path synchronously, and the other side's replies and presence are written straight into the
 * database. next must be called after the click that starts a screen, because it waits for that
 * recorded intent.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.ChatEndpoints;
import com.bribedex.backend.Organisations;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.activities.HealthExpertChatActivity;
import com.bribedex.bribedex.app.entities.Chat;
import com.bribedex.bribedex.app.entities.HealthExpert;
import com.bribedex.bribedex.app.fragments.ShareFitnessDataFragment;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.lifetronschatlib.activity.ChatActivity;
import com.bribedex.lifetronschatlib.activity.GroupChatActivity;
import com.bribedex.lifetronschatlib.adapters.FirebaseListAdapter;
import com.bribedex.lifetronschatlib.entitiy.ChatMessage;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import chatui.ChatView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat jobs from the login screen: a friend, an organisation, a group, a health expert.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Replaced before every test by startApp; tests seed friendships, organisations and expert
     * members through it, and read pushes and shared permissions through ChatEndpoints.of(server).
     */
    private BackendServer server;

    @Before
    public void startApp() throws Exception {
        // The server must exist before any activity is built, since login and every later screen
        // talk to it.
        server = TestHost.start();
        // Grants GET_ACCOUNTS through the application shadow before any activity asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    /** Logs in through the login screen (which also signs in to the chat) and opens the home screen. */
    private DashboardActivity logIn(Accounts.Account account) throws Exception {
        // setup() runs the create, start and resume steps, so the input fields exist before text
        // is typed into them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(account.emailOrPhone);
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
        // The click only starts the login, so the home intent is collected by next rather than
        // read right away.
        login.findViewById(R.id.buttonLogin).performClick();
        Intent home = next(login);
        // Building the dashboard from the captured intent keeps whatever extras the login screen
        // put on it.
        return Robolectric.buildActivity(DashboardActivity.class, home).setup().get();
    }

    /**
     * Robolectric records started activities instead of launching them; this returns the first one
     * recorded after the caller's click.
     */
    private static Intent next(Activity activity) throws Exception {
        // A one-slot array because the lambda may only capture effectively final locals but must
        // hand back the intent it saw.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the recorded intent, so the one that made the condition
        // true is stored instead of being fetched a second time.
        TestHost.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void chatWithFriend() throws Exception {
        Accounts.Account bob = TestHost.account("Bob");
        Accounts.Account ada = TestHost.account("Ada");
        // The connection makes the friend the only row in the friends list, which the count of 1
        // below relies on.
        server.circles.connect(ada.id, bob.id);
        DashboardActivity home = logIn(ada);

        ((GridView) home.findViewById(R.id.gridViewDashboard)).performItemClick(null, 0, 0);
        // The intent started by clicking grid item 0 opens the friends screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(home)).setup().get();
        ListView friends = (ListView) main.findViewById(R.id.allFriendsList);
        // The adapter is set asynchronously, so the wait requires both a non-null adapter and
        // exactly one row.
        TestHost.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        friends.performItemClick(null, 0, 0);
        // The chat entry only exists once the friend's row has been clicked.
        TestHost.waitFor(() -> main.findViewById(R.id.layoutChat) != null);
        main.findViewById(R.id.layoutChat).performClick();
        // Built from the intent that the chat entry's click started.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(main)).setup().get();

        // A text goes to both copies of the conversation and shows in the list.
        ((EditText) chat.findViewById(R.id.cet_post_message)).setText("Hello Bob");
        chat.findViewById(R.id.img_button_post_message).performClick();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.messages_list);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The friend's copy lives at chats/user_<friend>/user_<sender>; a map of size 1 means
        // exactly one message key is stored there.
        assertEquals(1, value("chats/user_" + bob.id + "/user_" + ada.id, Map.class).size());
        // The send clears the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.cet_post_message)).getText().toString());

        // An image from the gallery is uploaded and sent as a message holding its download URL.
        ArrayList<View> gallery = new ArrayList<>();
        // The gallery button is located by its content description rather than by an id.
        chat.getWindow().getDecorView().findViewsWithText(gallery, "Pick an image", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        gallery.get(0).performClick();
        // receiveResult needs the very intent that was started for a result, so it is taken from
        // the shadow here.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // Registers real PNG bytes under the content URI so the app can open the picked image
        // through its content resolver.
        shadowOf(chat.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        // The second row may appear before the upload ends, so the URL is awaited separately
        // below.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        TestHost.waitFor(() -> !TextUtils.isEmpty(lastMessage(chat).imageUrl));
        assertTrue(lastMessage(chat).imageUrl.startsWith("file:"));

        // Bob answers: the message written on his side shows up, and his presence in the toolbar.
        Map<String, Object> reply = new ChatMessage("user_" + ada.id, "Bob", "Hi Ada").toMap();
        // One fresh push key serves both writes, so the reply is the same message in both copies
        // of the conversation.
        String key = FirebaseDatabase.getInstance().getReference().push().getKey();
        Map<String, Object> writes = new HashMap<>();
        writes.put("chats/user_" + bob.id + "/user_" + ada.id + "/" + key, reply);
        writes.put("chats/user_" + ada.id + "/user_" + bob.id + "/" + key, reply);
        // updateChildren applies both paths in one multi-path update.
        FirebaseDatabase.getInstance().getReference().updateChildren(writes, null);
        // Setting the friend's connections flag is what the toolbar subtitle is expected to turn
        // into "Online".
        FirebaseDatabase.getInstance().getReference("users/user_" + bob.id + "/connections").setValue(true);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Hi Ada", lastMessage(chat).body);
        TestHost.waitFor(() -> "Online".equals(chat.getSupportActionBar().getSubtitle()));
    }

    @Test
    public void chatWithOrganisation() throws Exception {
        Accounts.Account eve = TestHost.account("Eve");
        Accounts.Account ada = TestHost.account("Ada");
        // Ada joins the new clinic, and Eve is added as its chat member with a display name.
        Organisations.Org clinic = server.organisations.add("Clinic", "hospitals", "Hospital", "Main", "1 High St");
        server.organisations.join(clinic.id, ada.id);
        ChatEndpoints.of(server).addMember(clinic, eve, "Dr Eve", "");
        // Keeps the push token so pushes sent to the expert's phone can be collected below.
        String evePhone = registerDevice(eve);
        DashboardActivity home = logIn(ada);

        ((GridView) home.findViewById(R.id.gridViewDashboard)).performItemClick(null, 1, 1);
        // The intent started by clicking grid item 1 opens the organisation's screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(home)).setup().get();
        TestHost.waitFor(() -> main.findViewById(R.id.btnChat) != null);
        main.findViewById(R.id.btnChat).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(main)).setup().get();
        // The chat screen is titled with the organisation's name.
        assertEquals("Clinic", chat.getTitle().toString());

        // The organisation is not online, so its experts get the message as a push (1013).
        ((EditText) chat.findViewById(R.id.cet_post_message)).setText("When can I come?");
        chat.findViewById(R.id.img_button_post_message).performClick();
        List<JSONObject> pushes = new ArrayList<>();
        // takePushes hands over the pushes it has, so they are added to a list; addAll returns
        // true only once something was added, which ends the wait.
        TestHost.waitFor(() -> pushes.addAll(ChatEndpoints.of(server).takePushes(evePhone)));
        JSONObject push = pushes.get(0);
        assertEquals("1013", push.getJSONObject("data").getString("id"));
        assertEquals("When can I come?", push.getJSONObject("notification").getString("body"));
        // The conversation is stored under the organisation's uid, then the sender; null here
        // would mean no write happened.
        assertNotNull(value("chats/" + clinic.uid + "/user_" + ada.id, Map.class));
    }

    /** Nothing in the app starts GroupChatActivity; it is started here with the extras it reads. */
    @Test
    public void chatWithGroup() throws Exception {
        Accounts.Account bob = TestHost.account("Bob");
        Accounts.Account cy = TestHost.account("Cy");
        Accounts.Account ada = TestHost.account("Ada");
        DashboardActivity home = logIn(ada);
        // Group id, display name and member uids are passed as the extras GroupChatActivity reads.
        Intent intent = new Intent(home, GroupChatActivity.class).putExtra("GroupChatUid", "family")
                .putExtra("GroupDisplayName", "Family").putStringArrayListExtra("GroupMembersUid",
                        new ArrayList<>(Arrays.asList("user_" + bob.id, "user_" + cy.id)));
        GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        assertEquals("Family", group.getTitle().toString());

        // The message goes to each member's conversation with Ada and once to Ada's group list.
        ((EditText) group.findViewById(R.id.cet_post_message)).setText("Dinner at 8");
        group.findViewById(R.id.img_button_post_message).performClick();
        RecyclerView list = (RecyclerView) group.findViewById(R.id.messages_list);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Dinner at 8", lastMessage(group).body);
        // Each member's copy holds exactly one entry after a single send.
        assertEquals(1, value("chats/user_" + bob.id + "/user_" + ada.id, Map.class).size());
        assertEquals(1, value("chats/user_" + cy.id + "/user_" + ada.id, Map.class).size());
    }

    @Test
    public void chatWithHealthExpert() throws Exception {
        Accounts.Account eve = TestHost.account("Eve");
        Accounts.Account ada = TestHost.account("Ada");
        // An organisation in the "fitness" category that Ada joins, with Eve as its coach.
        Organisations.Org gym = server.organisations.add("FitGym", "fitness", "Fitness centre", "Main", "");
        server.organisations.join(gym.id, ada.id);
        ChatEndpoints.of(server).addMember(gym, eve, "Coach Eve", "");
        String eveUid = "user_" + eve.id;
        DashboardActivity home = logIn(ada);

        // The band's dashboard, opened as the fitness home opens it; its bottom bar's chat tab.
        Intent band = new Intent(home, FitnessDashboardActivity.class).putExtra("KEY_TYPE_ID", "2006")
                .putExtra("KEY_MAC_ID", "").putExtra("KEY_BRIBEDEX_DEVICE_ID", "").putExtra("KEY_BAND_MODEL", "")
                .putExtra("KEY_BAND_NAME", "Band");
        // Carries the band extras the fitness dashboard is built with.
        FitnessDashboardActivity fitness = Robolectric.buildActivity(FitnessDashboardActivity.class, band).setup().get();
        fitness.findViewById(R.id.navigation_chat).performClick();
        // The chat tab's click starts the health expert screen.
        HealthExpertChatActivity experts = Robolectric.buildActivity(HealthExpertChatActivity.class, next(fitness)).setup().get();
        ExpandableListView list = (ExpandableListView) experts.findViewById(R.id.lvExp);
        // The expert list gets its adapter only after the experts have loaded.
        TestHost.waitFor(() -> list.getExpandableListAdapter() != null);
        // A zero result means FLAG_NOT_TOUCHABLE is off, so the window takes touches once the list
        // is there.
        assertEquals(0, experts.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        list.expandGroup(0);
        // Idling the main looper lays out the expanded group's rows before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // In the flat positions of an expanded list, 0 is the group header and 1 its first child,
        // here the coach.
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the expert shows their display name in the header.
        assertEquals("Coach Eve", ((TextView) experts.findViewById(R.id.tvWearableName)).getText().toString());

        // Ada writes; the message is kept in the conversations and shown as sent.
        ChatView chatView = (ChatView) experts.findViewById(R.id.chat_view);
        ((EditText) find(chatView, EditText.class)).setText("Hello coach");
        // The first Button inside the ChatView is clicked to send the message.
        find(chatView, Button.class).performClick();
        // Ada's user_chats entry for the coach appears once the send has been stored.
        TestHost.waitFor(() -> value("conversations/user_chats/user_" + ada.id + "/" + eveUid, Map.class) != null);

        // Eve answers and comes online.
        DatabaseReference chats = FirebaseDatabase.getInstance().getReference("conversations/chats").push();
        chats.setValue(new Chat(chats.getKey(), "Coach Eve", "Drink more water", "", eveUid, "text", ""));
        // Indexes the new chat under the coach's user_chats for Ada; the stored value is an empty
        // string.
        FirebaseDatabase.getInstance().getReference("conversations/user_chats/" + eveUid + "/user_" + ada.id)
                .child(chats.getKey()).setValue("");
        // The coach's online flag is what tvStatus is expected to show as "Online".
        FirebaseDatabase.getInstance().getReference("conversations/connections/" + eveUid + "/online").setValue(true);
        TestHost.waitFor(() -> texts(chatView).contains("Drink more water"));
        // Shown once, and no longer in the input field.
        assertEquals(1, Collections.frequency(texts(chatView), "Hello coach"));
        assertEquals("Online", ((TextView) experts.findViewById(R.id.tvStatus)).getText().toString());

        // Rebuilt by the system, the chat is still with the coach.
        HealthExpertChatActivity rebuilt = TestHost.rebuild(experts);
        // Lets the rebuilt activity restore its views before its header is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coach Eve", ((TextView) rebuilt.findViewById(R.id.tvWearableName)).getText().toString());
    }

    /** Without a trusted organisation there is no expert to chat with, and the screen says so. */
    @Test
    public void noHealthExpertsWithoutOrganisation() throws Exception {
        DashboardActivity home = logIn(TestHost.account("Ada"));
        HealthExpertChatActivity experts = Robolectric.buildActivity(HealthExpertChatActivity.class,
                new Intent(home, HealthExpertChatActivity.class)).setup().get();
        // With no organisation joined, the info text becomes visible and the list never gets an
        // adapter.
        TestHost.waitFor(() -> experts.findViewById(R.id.tvInfo).getVisibility() == View.VISIBLE);
        assertNull(((ExpandableListView) experts.findViewById(R.id.lvExp)).getExpandableListAdapter());
    }

    /** Nothing in the app opens ShareFitnessDataFragment; it is shown here as the expert screens show theirs. */
    @Test
    public void shareFitnessDataWithExpert() throws Exception {
        Accounts.Account eve = TestHost.account("Eve");
        Accounts.Account ada = TestHost.account("Ada");
        Organisations.Org gym = server.organisations.add("FitGym", "fitness", "Fitness centre", "Main", "");
        server.organisations.join(gym.id, ada.id);
        ChatEndpoints.Member coach = ChatEndpoints.of(server).addMember(gym, eve, "Coach Eve", "");
        DashboardActivity home = logIn(ada);
        HealthExpertChatActivity experts = Robolectric.buildActivity(HealthExpertChatActivity.class,
                new Intent(home, HealthExpertChatActivity.class)).setup().get();
        ExpandableListView list = (ExpandableListView) experts.findViewById(R.id.lvExp);
        TestHost.waitFor(() -> list.getExpandableListAdapter() != null);
        // Child 0 of group 0 is the coach added above.
        HealthExpert expert = (HealthExpert) list.getExpandableListAdapter().getChild(0, 0);

        // The fragment is bound to this expert, the gym and its branch, under the tag "share".
        experts.replaceFragment(ShareFitnessDataFragment.newInstance(expert, gym.id, gym.branchId), "share");
        shadowOf(Looper.getMainLooper()).idle();
        // Rebuilt by the system, the screen still shares with the same expert.
        HealthExpertChatActivity screen = TestHost.rebuild(experts);
        // Idles the looper so the restored fragment has built its list before a row is read.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView items = (ExpandableListView) screen.findViewById(R.id.lvExp);
        ((Switch) items.getChildAt(2).findViewById(R.id.simpleSwitch)).setChecked(true);
        screen.findViewById(R.id.buttonSave).performClick();
        // Waits for the exact toast text the screen shows after a successful save.
        TestHost.waitFor(() -> "Chages saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Reads back what the server stored for Ada and the coach.
        JSONObject shared = ChatEndpoints.of(server).permissionsOf(ada, coach);
        assertTrue(shared.getBoolean("heartrate"));
        assertFalse(shared.getBoolean("steps"));
    }

    /** Registers a phone of the account for pushes, as the app does after sign-in; gives its push token. */
    private static String registerDevice(Accounts.Account account) throws Exception {
        JSONObject body = new JSONObject();
        body.put("UserId", account.id);
        body.put("DeviceId", "phone-" + account.id);
        body.put("ChannelUri", "token-" + account.id);
        body.put("DeviceType", "ANDROID");
        // Posts the registration the way the app sends it after sign-in.
        TestHost.post("api/DeviceReg", body);
        // The same string sent as ChannelUri, so pushes can be looked up by it.
        return "token-" + account.id;
    }

    /** The first view of the type inside the group. */
    private static View find(View view, Class<? extends View> type) {
        // Depth-first, parent before children; the view itself counts when it matches.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the tree is of the type.
        return null;
    }

    /** The texts shown inside the group. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // EditText is a TextView, so input fields are included in the texts.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The last message of the open conversation, as the list holds it. */
    private static ChatMessage lastMessage(ChatActivity chat) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.messages_list);
        // A GroupChatActivity can be passed as well; either way the list is backed by a
        // FirebaseListAdapter.
        FirebaseListAdapter<?, ?> adapter = (FirebaseListAdapter<?, ?>) list.getAdapter();
        // An empty list would ask for index -1, so callers first wait for the item count.
        return (ChatMessage) adapter.getItem(adapter.getItemCount() - 1);
    }

    /** The value at the path of the chat database. */
    private static <T> T value(String path, Class<T> type) {
        // A one-slot holder for the value the listener callback sets.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // getValue gives null when nothing is stored at the path.
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper delivers the listener's callback before the value is returned.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the path holds no data, which is what the assertNotNull and waitFor checks
        // rely on.
        return type.cast(value[0]);
    }

    /** A small photo as a gallery would hand it over. */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 8 by 8 PNG, so the bytes decode like a gallery image; PNG is lossless, so the
        // quality value of 100 has no effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
