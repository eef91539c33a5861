/*
 * Lists chat messages from a Firebase query in a RecyclerView, leaving the query location and the
 * click reaction to subclasses. onCreateView inflates the layout, takes the root database
 * reference and finds the list. onActivityCreated then asks buildQuery where to read, wraps the
 * query in a FirebaseListAdapter and attaches it. buildQuery runs after the subclass's onCreate,
 * so subclasses can read their arguments there first. The adapter is kept in a field so it can be
 * cleaned up when it is rebuilt and in onDestroy.
 */
package com.bribedex.lifetronschatlib.conversation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.bribedex.lifetronschatlib.AppResources;
import com.bribedex.lifetronschatlib.adapters.FirebaseListAdapter;
import com.bribedex.lifetronschatlib.entitiy.ChatMessage;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.lifetronschatlib.view_holder.ChatMessageViewHolder;

public abstract class BaseChatFragment extends Fragment {


    private RecyclerView messagesList;
    private LinearLayoutManager layoutManager;


    private FirebaseListAdapter<ChatMessage, ChatMessageViewHolder> adapter;
    /**
     * Assigned in onCreateView and passed to buildQuery in onActivityCreated, so the view must
     * exist before the query is built.
     */
    private DatabaseReference databaseRef;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(AppResources.LayoutIds.fragment_chat_conversation, container, false);

        databaseRef = FirebaseDatabase.getInstance().getReference();

        messagesList = (RecyclerView) view.findViewById(AppResources.ViewIds.messages_list);
        // A fixed size lets RecyclerView skip re-measuring itself when items change.
        messagesList.setHasFixedSize(true);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            layoutManager = new LinearLayoutManager(getActivity());
            // Stacking from the end keeps a short list at the bottom of the screen, as in a chat
            // log.
            layoutManager.setStackFromEnd(true);
            messagesList.setLayoutManager(layoutManager);

            Query chatsQuery = buildQuery(databaseRef);

            Class<ChatMessage> chatType = ChatMessage.class;

            // An adapter from an earlier call is cleaned up before it is replaced, so two adapters
            // never stay attached to the query at once.
            if (adapter != null)
                adapter.cleanup();

            adapter = new FirebaseListAdapter<ChatMessage, ChatMessageViewHolder>(chatType, AppResources.LayoutIds.list_item_chat_message, ChatMessageViewHolder.class, chatsQuery) {
                @Override
                protected void populateViewHolder(ChatMessageViewHolder viewHolder, final ChatMessage message, final int position) {
                    Logger.logMessage("message: " + message.body);
                    getRef(position);

                    // The click handler captures this row's message, so a click passes the message
                    // bound at populate time to the subclass.
                    viewHolder.bindToPost(message, getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View starView) {
                            onMessageClicked(message);
                        }
                    });
                }



                @Override
                protected void onDataChanged() {
                    // Keep the newest message in view
                    messagesList.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            };

            messagesList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract Query buildQuery(DatabaseReference databaseRef);

    public abstract void onMessageClicked(ChatMessage message);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter stays null if onActivityCreated never ran or failed before assigning it.
        if (adapter != null)
            adapter.cleanup();

    }

    /**
     * Callback the host activity implements. Subclasses demand it in onAttach and pass it clicked
     * messages.
     */
    public interface OnChatItemClickListener {
        void onChatItemClick(ChatMessage chatMessage);
    }
}
