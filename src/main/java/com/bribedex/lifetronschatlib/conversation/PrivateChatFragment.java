/*
 * One-to-one conversation built on BaseChatFragment, keyed by the other user's id taken from its
 * arguments. It reads messages under chats for the current user and that partner. Clicks on
 * messages with an image are forwarded to the host activity, which must implement
 * OnChatItemClickListener.
 */
package com.bribedex.lifetronschatlib.conversation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.bribedex.lifetronschatlib.chat.UserSessionManager;
import com.bribedex.lifetronschatlib.entitiy.ChatMessage;

public class PrivateChatFragment extends BaseChatFragment {

    private OnChatItemClickListener listener;

    private String chatWithUserId;

    public static PrivateChatFragment newInstance(String chatWithUserId) {
        Bundle arguments = new Bundle();
        // This key must match the one read back in onCreate.
        arguments.putString("ChatWithUserId", chatWithUserId);
        PrivateChatFragment fragment = new PrivateChatFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id is read without a containsKey check, so a missing key yields null.
        if (getArguments() != null) {
            chatWithUserId = getArguments().getString("ChatWithUserId");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreate, so a host without the listener fails before any arguments
        // are read.
        if (context instanceof OnChatItemClickListener) {
            listener = (OnChatItemClickListener) context;
        } else {
            throw new RuntimeException(context.getClass().getSimpleName() + " must implement OnChatItemClickListener");
        }
    }

    @Override
    public Query buildQuery(DatabaseReference databaseRef) {
        // For example, current user a chatting with partner b reads chats/a/b.
        String firebaseUserId = UserSessionManager.getInstance().getFirebaseUserId();
        return databaseRef.child("chats").child(firebaseUserId).child(chatWithUserId);
    }

    @Override
    public void onMessageClicked(ChatMessage message) {
        // Messages with an empty or null imageUrl are ignored on click.
        if (!TextUtils.isEmpty(message.imageUrl)) {
            listener.onChatItemClick(message);
        }
    }
}
