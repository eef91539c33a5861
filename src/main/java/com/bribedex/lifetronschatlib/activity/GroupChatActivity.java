package com.bribedex.lifetronschatlib.activity;

import android.text.TextUtils;

import com.bribedex.lifetronschatlib.chat.send.GroupMessageSender;
import com.bribedex.lifetronschatlib.conversation.GroupChatFragment;

import java.util.List;

/**
 * Group conversation screen: it reuses ChatActivity but sends to every member and never changes
 * the online status.
 */
public class GroupChatActivity extends ChatActivity {

    private String groupUid;
    private List<String> memberUids;
    private String groupName;

    /**
     * Override inherited method to initialize group chat screen UI and chat controller
     * <br>
     * Reads the group unique ID, the member IDs and the display name from the intent, then sets up
     * {@link GroupMessageSender} and the group chat fragment
     */
    @Override
    protected void initChat() {
        // These extra keys are what callers have to put in the intent to open a group chat.
        if (getIntent().getExtras() != null) {
            groupUid = getIntent().getStringExtra("GroupChatUid");//Unique ID of the group
            memberUids = getIntent().getStringArrayListExtra("GroupMembersUid");
            groupName = getIntent().getStringExtra("GroupDisplayName");//Group display name
        }
        // finish() does not stop this method, so the sender and fragment are still built with a
        // null or empty member list.
        if (memberUids == null || memberUids.size() == 0) {
            //No group members, cannot start chat, finish current window
            finish();
        }
        //Initialise controller to send message and media messages to groups
        chatController = new GroupMessageSender(context, this, groupUid, memberUids);
        // Like the base class, keeps a fragment that already exists and only creates one when none
        // is set.
        if (fragment == null) {
            //Display messages of the group
            fragment = GroupChatFragment.newInstance(groupUid);
        }
        //Chat fragment
        showConversation();

        //Group display name to be displayed as chat window title
        if (!TextUtils.isEmpty(groupName)) {
            setTitle(groupName);
        } else {
            //No group name, setting default title as Conversation
            setTitle("Conversation");
        }

        //Group chat screen do not allow a user/doctor to go online or offline
    }

    /**
     * Does nothing: group chats do not update the online status
     */
    @Override
    public void goOnline() {
    }

    /**
     * Does nothing: group chats do not update the online status
     */
    @Override
    public void goOffline() {
    }
}
