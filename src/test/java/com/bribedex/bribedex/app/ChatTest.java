package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bribedex.backend.Accounts;
import com.bribedex.backend.BackendServer;
import com.bribedex.backend.ChatEndpoints;
import com.bribedex.backend.Organisations;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.lifetronschatlib.activity.ChatActivity;
import com.bribedex.lifetronschatlib.adapters.FirebaseListAdapter;
import com.bribedex.lifetronschatlib.entitiy.ChatMessage;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat jobs from the login screen: a friend, an organisation, a group, a health expert.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private BackendServer server;

    @Before
    public void startApp() throws Exception {
        server = TestHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    /** Logs in through the login screen (which also signs in to the chat) and opens the home screen. */
    private DashboardActivity logIn(Accounts.Account account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(account.emailOrPhone);
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
        login.findViewById(R.id.buttonLogin).performClick();
        Intent home = next(login);
        return Robolectric.buildActivity(DashboardActivity.class, home).setup().get();
    }

    private static Intent next(android.app.Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        TestHost.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void chatWithFriend() throws Exception {
        Accounts.Account bob = TestHost.account("Bob");
        Accounts.Account ada = TestHost.account("Ada");
        server.circles.connect(ada.id, bob.id);
        DashboardActivity home = logIn(ada);

        ((GridView) home.findViewById(R.id.gridViewDashboard)).performItemClick(null, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(home)).setup().get();
        ListView friends = (ListView) main.findViewById(R.id.allFriendsList);
        TestHost.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        friends.performItemClick(null, 0, 0);
        TestHost.waitFor(() -> main.findViewById(R.id.layoutChat) != null);
        main.findViewById(R.id.layoutChat).performClick();
        Intent chatIntent = next(main);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();

        // A text goes to both copies of the conversation and shows in the list.
        ((EditText) chat.findViewById(R.id.cet_post_message)).setText("Hello Bob");
        chat.findViewById(R.id.img_button_post_message).performClick();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.messages_list);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, value("chats/user_" + bob.id + "/user_" + ada.id, Map.class).size());
        assertEquals("", ((EditText) chat.findViewById(R.id.cet_post_message)).getText().toString());

        // An image from the gallery is uploaded and sent as a message holding its download URL.
        chat.pickImage(null);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/1");
        shadowOf(chat.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        TestHost.waitFor(() -> !TextUtils.isEmpty(lastMessage(chat).imageUrl));
        assertTrue(lastMessage(chat).imageUrl.startsWith("file:"));

        // Bob answers: the message written on his side shows up, and his presence in the toolbar.
        Map<String, Object> reply = new ChatMessage("user_" + ada.id, "Bob", "Hi Ada").toMap();
        String key = FirebaseDatabase.getInstance().getReference().push().getKey();
        Map<String, Object> writes = new HashMap<>();
        writes.put("chats/user_" + bob.id + "/user_" + ada.id + "/" + key, reply);
        writes.put("chats/user_" + ada.id + "/user_" + bob.id + "/" + key, reply);
        FirebaseDatabase.getInstance().getReference().updateChildren(writes, null);
        FirebaseDatabase.getInstance().getReference("users/user_" + bob.id + "/connections").setValue(true);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Hi Ada", lastMessage(chat).body);
        TestHost.waitFor(() -> "Online".equals(chat.getSupportActionBar().getSubtitle()));
    }

    @Test
    public void chatWithOrganisation() throws Exception {
        Accounts.Account eve = TestHost.account("Eve");
        Accounts.Account ada = TestHost.account("Ada");
        Organisations.Org clinic = server.organisations.add("Clinic", "hospitals", "Hospital", "Main", "1 High St");
        server.organisations.join(clinic.id, ada.id);
        ChatEndpoints.of(server).addMember(clinic, eve, "Dr Eve", "");
        String evePhone = registerDevice(eve);
        DashboardActivity home = logIn(ada);

        ((GridView) home.findViewById(R.id.gridViewDashboard)).performItemClick(null, 1, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(home)).setup().get();
        TestHost.waitFor(() -> main.findViewById(R.id.btnChat) != null);
        main.findViewById(R.id.btnChat).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(main)).setup().get();
        assertEquals("Clinic", chat.getTitle().toString());

        // The organisation is not online, so its experts get the message as a push (1013).
        ((EditText) chat.findViewById(R.id.cet_post_message)).setText("When can I come?");
        chat.findViewById(R.id.img_button_post_message).performClick();
        List<JSONObject> pushes = new ArrayList<>();
        TestHost.waitFor(() -> pushes.addAll(ChatEndpoints.of(server).takePushes(evePhone)));
        JSONObject push = pushes.get(0);
        assertEquals("1013", push.getJSONObject("data").getString("id"));
        assertEquals("When can I come?", push.getJSONObject("notification").getString("body"));
        assertNotNull(value("chats/" + clinic.uid + "/user_" + ada.id, Map.class));
    }

    /** Registers a phone of the account for pushes, as the app does after sign-in; gives its push token. */
    private static String registerDevice(Accounts.Account account) throws Exception {
        JSONObject body = new JSONObject();
        body.put("UserId", account.id);
        body.put("DeviceId", "phone-" + account.id);
        body.put("ChannelUri", "token-" + account.id);
        body.put("DeviceType", "ANDROID");
        TestHost.post("api/DeviceReg", body);
        return "token-" + account.id;
    }

    /** The last message of the open conversation, as the list holds it. */
    private static ChatMessage lastMessage(ChatActivity chat) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.messages_list);
        FirebaseListAdapter<?, ?> adapter = (FirebaseListAdapter<?, ?>) list.getAdapter();
        return (ChatMessage) adapter.getItem(adapter.getItemCount() - 1);
    }

    /** The value at the path of the chat database. */
    private static <T> T value(String path, Class<T> type) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(value[0]);
    }

    /** A small photo as a gallery would hand it over. */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
