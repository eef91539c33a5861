/*
 * Group conversation built on BaseChatFragment. It reads a group id from its arguments and lists
 * messages under msg_broadcasts for the current user and that group. Clicks on messages carrying
 * an image are forwarded to the host activity. The host must implement OnChatItemClickListener, or
 * attaching throws.
 */
package com.bribedex.lifetronschatlib.conversation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.bribedex.lifetronschatlib.chat.UserSessionManager;
import com.bribedex.lifetronschatlib.entitiy.ChatMessage;

public class GroupChatFragment extends BaseChatFragment {
    private static final String TAG = GroupChatFragment.class.getSimpleName();


    private String groupUid;
    private Context context;

    private OnChatItemClickListener listener;

    public static GroupChatFragment newInstance(String groupUid) {
        GroupChatFragment fragment = new GroupChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("GROUP_CHAT_UID", groupUid);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking at attach time means onMessageClicked can use listener without a null check.
        if (context instanceof OnChatItemClickListener) {
            listener = (OnChatItemClickListener) context;
        } else {
            throw new RuntimeException(context.getClass().getSimpleName() + " must implement OnChatItemClickListener");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        // A missing id is only logged, and onCreate completes with groupUid left null.
        if (getArguments() != null && getArguments().containsKey("GROUP_CHAT_UID")) {
            groupUid = getArguments().getString("GROUP_CHAT_UID");
        } else {
            Log.e(TAG, "Group chat id required");
        }


    }

    @Override
    public Query buildQuery(DatabaseReference databaseRef) {
        // The path holds the signed-in user's Firebase id before the group id. For example, user
        // u1 and group g7 read msg_broadcasts/u1/g7.
        String firebaseUserId = UserSessionManager.getInstance().getFirebaseUserId();
        return databaseRef.child("msg_broadcasts").child(firebaseUserId).child(groupUid);
    }

    @Override
    public void onMessageClicked(ChatMessage message) {
        // Only messages with a non-empty imageUrl are forwarded, so clicks on plain text do
        // nothing.
        if (!TextUtils.isEmpty(message.imageUrl)) {
            listener.onChatItemClick(message);
        }
    }
}
