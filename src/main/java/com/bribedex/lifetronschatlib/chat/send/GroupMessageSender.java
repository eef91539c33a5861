/*
 * Sends one message to a list of recipients and reuses BaseMessageSender's picking and upload
 * code. sendToChat loops over the recipients with one shared message key and calls writeMessage
 * for each. The first call also records the message under msg_broadcasts for this sender and
 * group. Progress goes to the callback, starting at 0 and ending at 100.
 */
package com.bribedex.lifetronschatlib.chat.send;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.bribedex.lifetronschatlib.entitiy.ChatMessage;
import com.bribedex.lifetronschatlib.listener.ChatEventListener;
import com.bribedex.lifetronschatlib.chat.UserSessionManager;
import com.bribedex.lifetronschatlib.util.ChatUtils;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMessageSender extends BaseMessageSender{

    private static final String TAG = GroupMessageSender.class.getSimpleName();
    private String groupId;
    private List<String> recipients;

    public GroupMessageSender(Context context, ChatEventListener callback,String groupId, List<String> recipients) {
        this.context = context;
        this.callback=callback;
        this.groupId=groupId;
        this.recipients=recipients;
        initFirebase();
    }

    /**
     * Fills the inherited Firebase fields; uploadImage depends on the databaseRef and imagesRef
     * set here.
     */
    private void initFirebase() {
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        storage = FirebaseStorage.getInstance();
        storageRoot = storage.getReference();
        imagesRef = storageRoot.child("images");
    }

    /**
     * Each call issues its own update and calls onFinish. Three recipients therefore give three
     * onFinish calls and, on success, three sent-message broadcasts, which are made even for
     * image-only messages.
     */
    private void writeMessage(String recipient,String text,String imageUrl,final String messageId,boolean broadcast){
        ChatMessage chatMessage=new ChatMessage(recipient,currentUserName,text);
        chatMessage.imageUrl = imageUrl;
        Map<String, Object> postValues = chatMessage.toMap();
        // Create child updates
        Map<String, Object> childUpdates = new HashMap<>();
        // For the empty placeholder only this broadcast entry is written, because the chats entry
        // requires content.
        if(broadcast)
            childUpdates.put("/msg_broadcasts/" + currentUid+"/"+groupId + "/" + messageId, postValues);

        if(!TextUtils.isEmpty(text)||!TextUtils.isEmpty(imageUrl))
            childUpdates.put("/chats/" + recipient+"/"+ currentUid + "/" + messageId, postValues);

        callback.onFinish();
        databaseRef.updateChildren(childUpdates,new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    Logger.logMessage("Message Sent Successfully");
                    String senderUsername = UserSessionManager.getInstance().getUserId();
                    if (senderUsername == null) senderUsername = "";
                    ChatUtils.broadcastMessageSent(context, currentUid, recipient, senderUsername, text, imageUrl);
                } else {
                    Logger.logError(TAG, databaseError.getCode() + ":" + databaseError.getMessage());
                }
            }
        });
    }
    @Override
    public void sendMessage(final String text,final String imageUrl) {
        String messageId=databaseRef.child("chats").push().getKey();
        sendToChat(text,imageUrl,messageId);
    }

    @Override
    public void sendToChat(String text,String imageUrl,String messageId){
        // A null or empty list sends nothing and reports no progress.
        if(recipients==null||recipients.size()==0)
            return;
        callback.onProgress(0);
        for (int i=0;i<recipients.size();i++){
            boolean broadcast=i==0;
            String recipient=recipients.get(i);
            writeMessage(recipient,text,imageUrl,messageId,broadcast);
            // an empty placeholder message is written for the first recipient only
            if(TextUtils.isEmpty(text)&&TextUtils.isEmpty(imageUrl))
                break;
            // Progress is reported after each write as i/size. With 4 recipients it reads 0, 25,
            // 50 and 75, followed by the final 100.
            int progress=(int) ((float)i/recipients.size()*100f);
            callback.onProgress(progress);
        }
        callback.onProgress(100);
    }
}
