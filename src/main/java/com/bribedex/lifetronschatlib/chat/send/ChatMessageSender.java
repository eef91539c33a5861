/*
 * Sends one-to-one chat messages to the Firebase Realtime Database and watches the other party's
 * presence. The constructor sets up Firebase references and, when a chatId is given, starts a
 * PresenceMonitor whose status changes reach the callback as onFailure. sendMessage makes a new
 * message key and hands off to sendToChat. sendToChat writes the sender's copy and, when there is
 * content, the recipient's copy in one update. uploadImage uses the same sendToChat path, first
 * with a placeholder and then with the image URL, and picking, capturing and uploading follow the
 * same steps as in BaseMessageSender.
 */
package com.bribedex.lifetronschatlib.chat.send;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.bribedex.lifetronschatlib.presence.PresenceChecker;
import com.bribedex.lifetronschatlib.presence.PresenceMonitor;
import com.bribedex.lifetronschatlib.entitiy.ChatMessage;
import com.bribedex.lifetronschatlib.listener.ChatEventListener;
import com.bribedex.lifetronschatlib.chat.UserSessionManager;
import com.bribedex.lifetronschatlib.util.ChatUtils;
import com.bribedex.bribedex.app.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ChatMessageSender implements PresenceMonitor.StatusListener, MessageSender {

    private static final String TAG = ChatMessageSender.class.getSimpleName();
    /**
     * Set only when a chatId is passed to the constructor; sendToChat's completion handler asks it
     * whether the other party is online.
     */
    private PresenceChecker presenceTracker;
    /**
     * Id of the other party, used as a path segment under chats and as the message's receiverUid.
     */
    private String chatId =null;
    private ChatEventListener callback;
    private Context context;
    private FirebaseDatabase database;
    private DatabaseReference databaseRef;
    private FirebaseStorage storage;
    private StorageReference storageRef;
    private StorageReference imagesRef;

    public ChatMessageSender(Context context, ChatEventListener callback, String chatId) {
        this.context = context;
        this.callback=callback;
        this.chatId=chatId;
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        imagesRef = storageRef.child("images");
        if(chatId!=null) {
            presenceTracker = new PresenceMonitor(chatId, this);
            // A failure to start the monitor is only logged, so construction still completes.
            try {
                presenceTracker.start();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "Error: " + ex.getMessage());
            }
        }
    }

    @Override
    public void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    @Override
    public Uri capturePhoto(Activity activity, int requestCode) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "Image"+System.currentTimeMillis());
            values.put(MediaStore.Images.Media.DESCRIPTION,"From Brightleaf app");
            Uri image_uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
            activity.startActivityForResult(intent, requestCode);
            return image_uri;
        }
        return null;
    }

    @Override
    public void uploadImage(Bitmap bitmap){
        if(bitmap==null) return;

        Logger.logDebug("Bitmap","width = "+bitmap.getWidth()+", height = "+bitmap.getHeight()+"\n"
                + " size(in byte) = "+(bitmap.getByteCount()/1024)+"KB");

        int quality=100;
        // Quality drops in step with height above 1024 px; for example, a 1536 px tall bitmap
        // gives int(0.666… * 100) = 66.
        if(bitmap.getHeight()>1024) {
            double ratio = 1024.0 / (double) bitmap.getHeight();
            quality = (int) (ratio * 100);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,quality,baos);
        Logger.logDebug("Bitmap"," outputStream size(in bytes) = "+baos.size());

        // The key is reserved before the upload starts so that the empty placeholder and the later
        // URL write land on the same message node.
        final String messageId=databaseRef.child("chats").push().getKey();
        sendToChat(null,"",messageId);
        UploadTask uploadTask=imagesRef.child(UUID.randomUUID()+".jpg").putBytes(baos.toByteArray());
        uploadTask.addOnSuccessListener(new OnSuccessListener() {
            public void handleSnapshot(UploadTask.TaskSnapshot snapshot){
                if(snapshot==null||snapshot.getDownloadUrl()==null)
                    return;

                String imageUrl = snapshot.getDownloadUrl().toString();
                sendToChat(null,imageUrl,messageId);
                callback.onUploadStopped();
            }

            @Override
            public void onSuccess(Object o) {
                handleSnapshot((UploadTask.TaskSnapshot) o);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // onUploadStopped is called on both success and failure, so the caller can reset its
                // upload UI either way.
                callback.onUploadStopped();
            }
        }).addOnProgressListener(new com.google.firebase.storage.OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

            }
        });
    }

    @Override
    public void sendMessage(final String text,final String imageUrl) {
        // Each call makes a fresh key, so sending the same text twice gives two separate messages.
        String messageId=databaseRef.child("chats").push().getKey();
        sendToChat(text,imageUrl,messageId);
    }

    @Override
    public void sendToChat(String text,String imageUrl,String messageId){
        // Unlike BaseMessageSender, the ids are read from the session on every send rather than
        // kept in fields.
        final String currentUid= UserSessionManager.getInstance().getFirebaseUserId();
        final String currentUserName=UserSessionManager.getInstance().getUserId();
        final ChatMessage chatMessage=new ChatMessage(chatId,currentUserName,text);
        chatMessage.imageUrl = imageUrl;
        Map<String, Object> postValues = chatMessage.toMap();
        // Create child updates
        Map<String, Object> childUpdates = new HashMap<>();
        // The sender's own copy is always written, including the empty placeholder from
        // uploadImage.
        childUpdates.put("/chats/" + currentUid+"/"+chatId+"/" + messageId, postValues);

        // TextUtils.isEmpty treats null and "" alike. The placeholder (null text, "" URL)
        // therefore skips the recipient's copy, while a message with text "hi" writes both paths.
        if(!TextUtils.isEmpty(text)||!TextUtils.isEmpty(imageUrl))
            childUpdates.put("/chats/" + chatId+"/"+currentUid+"/" + messageId, postValues);

        // onFinish fires as soon as the update is handed to the database, before the write is
        // confirmed.
        callback.onFinish();
        // updateChildren applies all paths as one multi-path update, so both copies are written
        // together or not at all.
        databaseRef.updateChildren(childUpdates,new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    Logger.logMessage("Message Sent Successfully");
                    String senderUsername = UserSessionManager.getInstance().getUserId();
                    if (senderUsername == null) senderUsername = "";
                    // The sent-message broadcast goes out only when the monitor reports the other
                    // party offline and the message has text, so image-only messages are not
                    // broadcast here.
                    if(!presenceTracker.isOnline()&&!TextUtils.isEmpty(text))
                        ChatUtils.broadcastMessageSent(context, currentUid, chatId, senderUsername, text, imageUrl);
                } else {
                    Logger.logError(TAG, databaseError.getCode() + ":" + databaseError.getMessage());
                }
            }
        });
    }

    @Override
    public void onStatusChanged(String userStatus) {
        // Each presence status string is passed on unchanged through onFailure.
        callback.onFailure(userStatus);
    }

}
