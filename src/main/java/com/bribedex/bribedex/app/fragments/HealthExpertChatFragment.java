/*
 * Runs a one-to-one chat between the signed-in Firebase user and a health expert taken from the
 * arguments, using the Firebase Realtime Database and Storage. Each message is stored once under
 * conversations/chats/<key>, and the key lists under conversations/user_chats/<from>/<to> hold
 * only keys. onCreateView adds three child listeners: keys at user_chats/<expert>/<user> are shown
 * as received, keys at user_chats/<user>/<expert> are shown as sent, and the expert's connections
 * node drives the online status. Each message listener reads the full chat record once before
 * adding it to the ChatView. sendMessage writes the record and then its key under the user's own
 * list, so the sent listener is what shows it. Picked media are uploaded to Storage with a
 * progress dialog, then sent as a message with the download URL and copied into a local folder.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chatui.ChatView;
import chatui.models.ChatMessage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.HealthExpertChatActivity;
import com.bribedex.bribedex.app.entities.Chat;
import com.bribedex.bribedex.app.entities.HealthExpert;
import com.bribedex.bribedex.app.utils.UserSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class HealthExpertChatFragment extends BribedexBaseFragment{

    ChatView chatView;

    HealthExpert expert;

    String expertUid;
    String currentUid;

    /**
     * Obtained when the fragment object is constructed; every database path below starts from this
     * root.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference rootRef = database.getReference();

    /**
     * Assigned in onCreateView; onDestroy checks them for null because the view may never have
     * been built.
     */
    DatabaseReference expertChatsRef, userChatsRef, connectionsRef;

    /**
     * The expert goes in the arguments, so a chat the system rebuilds still has it.
     */
    public static HealthExpertChatFragment newInstance(HealthExpert expert){
        HealthExpertChatFragment healthExpertFragment = new HealthExpertChatFragment();
        Bundle args = new Bundle();
        args.putParcelable("expert", expert);
        healthExpertFragment.setArguments(args);

        return healthExpertFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance; expertUid decides which conversation paths the
        // listeners and sendMessage use.
        expert = getArguments().getParcelable("expert");
        expertUid = expert.getUid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HealthExpertChatActivity)getActivity()).setCurrentFragment(this);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The host activity's header shows the expert's name and avatar.
        if (getActivity() != null){
            ((HealthExpertChatActivity)getActivity()).setNameText(expert.getOrgMemberDisplayName());
            ((HealthExpertChatActivity)getActivity()).setAvatarImage(expert.getOrgMemberImageUrl());
        }

        inflateStub(R.layout.layout_health_expert_chat_fragment, R.id.layoutOuter);
        hostActivity = getActivity();

        // Needs a signed-in Firebase user; its uid is the other half of every conversation path.
        currentUid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        chatView = (ChatView)rootView.findViewById(R.id.chat_view);

        chatView.setActivity(getActivity());

        // Key list at user_chats/<expert>/<user>; each key added there is shown as a received
        // message, including keys already present when the listener attaches.
        userChatsRef = rootRef.child("conversations").child("user_chats").child(expertUid).child(currentUid);
        userChatsRef.addChildEventListener(receivedMessageListener);

        // Key list at user_chats/<user>/<expert>; sendMessage writes here, so the user's own
        // messages, past and new, appear through sentMessageListener.
        expertChatsRef = rootRef.child("conversations").child("user_chats").child(currentUid).child(expertUid);
        expertChatsRef.addChildEventListener(sentMessageListener);

        // The expert's presence node; only its online child is used.
        connectionsRef = rootRef.child("conversations").child("connections").child(expertUid);
        connectionsRef.addChildEventListener(connectionListener);

        chatView.setOnSentMessageListener(new ChatView.OnSentMessageListener() {
            @Override
            public boolean onSendMessage(ChatMessage message) {
                // perform actual message sending
                sendMessage(UserSession.getInstance().loadUserProfile().getDisplayName(), message.getMessage(), currentUid, "text", "", "");
                // Returning false keeps the chat view from showing it, as the sent listener adds
                // it from the database; the view then leaves the typed text, so it is cleared here.
                chatView.getInputEditText().setText("");
                return false;
            }
        });

        chatView.setTypingListener(new ChatView.TypingListener() {
            @Override
            public void userStartedTyping() {

            }

            @Override
            public void userStoppedTyping() {

            }
        });

        return rootView;
    }

    ChildEventListener connectionListener = new ChildEventListener() {
        // Both the first read and later changes of online update the header: a value of true shows
        // Online and false shows Offline.
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            if(dataSnapshot.getKey().equalsIgnoreCase("online")) {
                ((HealthExpertChatActivity) getActivity()).setStatusText(((Boolean) dataSnapshot.getValue()) ? "Online":"Offline");
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            if(dataSnapshot.getKey().equalsIgnoreCase("online")) {
                ((HealthExpertChatActivity) getActivity()).setStatusText(((Boolean) dataSnapshot.getValue()) ? "Online":"Offline");
            }
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    ChildEventListener sentMessageListener = new ChildEventListener() {
        // Each new key is resolved by a single read of conversations/chats/<key> and shown as
        // SENT; changes, removals and moves of keys are ignored.
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            String key = dataSnapshot.getKey();
            DatabaseReference chatReference = FirebaseDatabase.getInstance().getReference().child("conversations").child("chats").child(key);
            chatReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Chat chat = dataSnapshot.getValue(Chat.class);
                    ChatMessage.MediaType chatType = ChatMessage.MediaType.TEXT;
                    String msg = chat.getMessage();
                    // Types are compared ignoring case; image and video records show their media
                    // URL in place of text, and any other type is shown as text.
                    if (chat.getType().equalsIgnoreCase("image")) {
                        msg = chat.getMultiMediaUrl();
                        chatType = ChatMessage.MediaType.IMAGE;
                    } else if (chat.getType().equalsIgnoreCase("video")) {
                        msg = chat.getMultiMediaUrl();
                        chatType = ChatMessage.MediaType.VIDEO;
                    }
                    chatView.addMessage(new ChatMessage(msg,
                            chat.getTimestampLong(),
                            ChatMessage.Direction.SENT,
                            chatType,
                            chat.getMultimediaName()));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    ChildEventListener receivedMessageListener = new ChildEventListener() {
        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        }

        // Resolves keys the same way as sentMessageListener but marks them RECEIVED.
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            String key = dataSnapshot.getKey();
            DatabaseReference chatReference = FirebaseDatabase.getInstance().getReference().child("conversations").child("chats").child(key);
            chatReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Chat chat = dataSnapshot.getValue(Chat.class);
                    ChatMessage.MediaType chatType = ChatMessage.MediaType.TEXT;
                    String msg = chat.getMessage();
                    if (chat.getType().equalsIgnoreCase("image")) {
                        msg = chat.getMultiMediaUrl();
                        chatType = ChatMessage.MediaType.IMAGE;
                    } else if (chat.getType().equalsIgnoreCase("video")) {
                        msg = chat.getMultiMediaUrl();
                        chatType = ChatMessage.MediaType.VIDEO;
                    }
                    chatView.addMessage(new ChatMessage(msg,
                            chat.getTimestampLong(),
                            ChatMessage.Direction.RECEIVED,
                            chatType,
                            chat.getMultimediaName()));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    @Override
    public void onDestroy() {
        // Removing the three listeners stops callbacks that would otherwise reach chatView and the
        // activity after the fragment is gone.
        super.onDestroy();
        if (userChatsRef != null) {
            userChatsRef.removeEventListener(receivedMessageListener);
        }

        if(expertChatsRef != null){
            expertChatsRef.removeEventListener(sentMessageListener);
        }

        if (connectionsRef != null) {
            connectionsRef.removeEventListener(connectionListener);
        }
    }

    /**
     * push() creates a new unique, time-ordered key on the device, so chatKey is known before
     * anything is written. The full record goes under chats first, and then the key goes into the
     * user's own list, which is the write that makes the message appear on screen.
     */
    public void sendMessage(String senderName, String msg, String senderId, String msgType, String multiMediaUrl, String multimediaName){
        DatabaseReference dbRef = rootRef.child("conversations").child("chats").push();
        String chatKey = dbRef.getKey();
        Chat chat = new Chat(chatKey, senderName, msg, multimediaName, senderId, msgType, multiMediaUrl);

        dbRef.setValue(chat);
        // Only the key matters in the index; its value is an empty string.
        expertChatsRef.child(chatKey).setValue((Object) "");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 100 is handled; the text of the uri decides the
        // folder, so one that mentions image goes to images, one that mentions video goes to
        // videos, and anything else is dropped.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            if (selectedImage.toString().contains("image")) {
                uploadMedia(selectedImage, "images");
            } else if(selectedImage.toString().contains("video")){
                uploadMedia(selectedImage, "videos");
            }
        }
    }

    /**
     * type is the storage folder, images or videos; on success it is turned into the message type
     * image or video.
     */
    public void uploadMedia(Uri filePath, final String type){
        // getFilePath may return null; the uri's last segment then stands in for the name.
        String path = getFilePath(filePath);
        final File file = new File(path != null ? path : filePath.getLastPathSegment());
        final String fileName = file.getName();

        // Each upload gets its own folder, so files with the same local name never overwrite
        // each other.
        StorageReference fileRef = FirebaseStorage.getInstance().getReference().child("chat_multimedia/" + type + "/" + UUID.randomUUID() + "/" + fileName);

        // The progress bar runs from 0 to 100, matching the percentage computed in the progress
        // listener.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMax(100);
        dialog.setMessage("Uploading....");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();

        // On failure the dialog stays open and shows a failure message; only a successful upload
        // dismisses it.
        fileRef.putFile(filePath).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                dialog.setMessage("Failed to upload...");
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                dialog.dismiss();
                // The download URL from the upload metadata becomes the message's media URL, and
                // the local file name becomes its media name.
                Uri downloadUri = taskSnapshot.getMetadata().getDownloadUrl();
                sendMessage(UserSession.getInstance().loadUserProfile().getDisplayName(), "", currentUid, type.equalsIgnoreCase("images")? "image":"video", downloadUri.toString(), fileName);

                try {
                    // The local copy is made after the message is sent, and a copy failure is only
                    // printed. When getFilePath returned null, file is named after the uri's last
                    // segment and not an actual path.
                    copyToMediaFolder(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                //calculating progress percentage
                float progress = (float) taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount() * 100.0F;
                dialog.setProgress((int)progress);
            }
        });


    }

    /**
     * Asks the content resolver for the DATA column of the uri and returns the file system path it
     * holds.
     */
    public String getFilePath(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        // An empty result or a missing column gives null.
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // moveToFirst is needed because a new cursor sits before its first row.
        String s = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return s;
    }

    /**
     * Copies the file into Bribedex/Chat/Media on external storage under the same name. The folder
     * is created on first use, and an existing file with that name is overwritten.
     */
    private void copyToMediaFolder(File file) throws IOException {
        FileChannel inChannel = null, outChannel = null;
        File folder = new File(Environment.getExternalStorageDirectory() + "/Bribedex/Chat/Media/");
        if(!folder.exists()) {
            folder.mkdirs();
        }
        File outPath = new File(folder, file.getName());
        try {
            outChannel = new FileOutputStream(outPath).getChannel();
            inChannel = new FileInputStream(file).getChannel();

            // A single transferTo call covers the file from position 0 to its full size.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();
        } finally {
            // The finally block closes both channels even when the copy throws; inChannel may
            // already be closed above, and closing a channel twice has no effect.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }
}
