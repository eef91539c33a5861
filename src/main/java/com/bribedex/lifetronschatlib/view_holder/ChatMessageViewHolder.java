/*
 * Binds a chat message to a recycled row. It aligns the row by whether the signed-in user received
 * the message, shows or hides the text and image parts, and formats the time. Every bind resets
 * visibility and text, because a row keeps whatever the previous message left.
 */
package com.bribedex.lifetronschatlib.view_holder;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribedex.lifetronschatlib.AppResources;
import com.bribedex.lifetronschatlib.chat.UserSessionManager;
import com.bribedex.lifetronschatlib.entitiy.ChatMessage;
import com.bumptech.glide.Glide;

import java.util.Date;

/**
 * One row of the conversation: the sender's name, the text or image and the time. Messages the
 * signed-in user received sit on the left, those the user sent on the right.
 */
public class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout rowLayout;
    private final TextView senderNameText;
    private final TextView bodyText;
    private final ImageView messageImage;
    private final TextView timeText;

    public ChatMessageViewHolder(View itemView) {
        super(itemView);
        // The row's root view must be a LinearLayout, since its gravity sets the alignment.
        rowLayout = (LinearLayout) itemView;
        senderNameText = (TextView) itemView.findViewById(AppResources.ViewIds.chat_sender_name);
        bodyText = (TextView) itemView.findViewById(AppResources.ViewIds.chat_message_body);
        messageImage = (ImageView) itemView.findViewById(AppResources.ViewIds.chat_message_image);
        timeText = (TextView) itemView.findViewById(AppResources.ViewIds.chat_message_time);
    }

    /**
     * Shows the message; a tap on the row goes to clickListener.
     */
    public void bindToPost(ChatMessage message, FragmentActivity activity, View.OnClickListener clickListener) {
        String currentUid = UserSessionManager.getInstance().getFirebaseUserId();
        // With no signed-in user id every message counts as sent and sits on the right; with uid
        // "u1", a message whose receiverUid is "u1" goes to START.
        boolean received = currentUid != null && currentUid.equals(message.receiverUid);
        rowLayout.setGravity(received ? Gravity.START : Gravity.END);

        senderNameText.setText(message.senderName);

        if (TextUtils.isEmpty(message.body)) {
            bodyText.setVisibility(View.GONE);
        } else {
            bodyText.setVisibility(View.VISIBLE);
            bodyText.setText(message.body);
        }

        if (TextUtils.isEmpty(message.imageUrl)) {
            messageImage.setVisibility(View.GONE);
        } else {
            messageImage.setVisibility(View.VISIBLE);
            Glide.with(activity).load(message.imageUrl).into(messageImage);
        }

        // A timestamp of 0 or less shows blank text, which clears a recycled row's old time;
        // otherwise the device's 12- or 24-hour setting picks the format.
        timeText.setText(message.timestamp > 0
                ? DateFormat.getTimeFormat(activity).format(new Date(message.timestamp)) : "");

        // Set on every bind so that a recycled row sends taps to this message's listener.
        itemView.setOnClickListener(clickListener);
    }
}
