/*
 * Shared base for chat message senders. It starts image picking or camera capture from an
 * Activity, and it compresses a Bitmap to JPEG and uploads it to Firebase Storage under images.
 * Subclasses must set context, callback, databaseRef and imagesRef before uploadImage runs. They
 * also supply sendToChat, which uploadImage calls twice with the same message key: first with an
 * empty image URL as a placeholder, then with the download URL once the upload succeeds. The
 * callback gets onUploadStopped after a failed upload, or after a success that yields a URL.
 */
package com.bribedex.lifetronschatlib.chat.send;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.bribedex.lifetronschatlib.listener.ChatEventListener;
import com.bribedex.lifetronschatlib.chat.UserSessionManager;
import com.bribedex.bribedex.app.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public abstract class BaseMessageSender implements MessageSender {

    protected Context context;
    protected ChatEventListener callback;
    protected FirebaseDatabase database;
    protected DatabaseReference databaseRef;
    protected FirebaseStorage storage;
    protected StorageReference storageRoot;
    protected StorageReference imagesRef;
    /**
     * Both ids are read from the session singleton once, when the object is built, and are not
     * refreshed afterwards by this class.
     */
    protected String currentUid = UserSessionManager.getInstance().getFirebaseUserId();
    protected String currentUserName = UserSessionManager.getInstance().getUserId();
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

        // resolveActivity returns null when no app can take the capture intent; in that case no
        // MediaStore row is inserted and null is returned.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "Image"+System.currentTimeMillis());
            values.put(MediaStore.Images.Media.DESCRIPTION,"From Brightleaf app");
            // The MediaStore entry is created first so that its uri can be passed as EXTRA_OUTPUT,
            // and the camera app writes the photo to it.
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

        // Images taller than 1024 px get a JPEG quality scaled by 1024/height, while the pixel
        // size stays the same. A 2048 px tall bitmap gives ratio 0.5 and quality 50; a 4096 px one
        // gives 25; 1024 px or less keeps 100.
        int quality=100;
        if(bitmap.getHeight()>1024) {
            double ratio = 1024.0 / (double) bitmap.getHeight();
            quality = (int) (ratio * 100);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,quality,baos);
        Logger.logDebug("Bitmap"," outputStream size(in bytes) = "+baos.size());

        // push().getKey() makes a unique key on the client without writing anything. The
        // placeholder and the final message use the same key, so the second write replaces the
        // first.
        final String messageId=databaseRef.child("chats").push().getKey();
        sendToChat(null,"",messageId);
        // A random UUID names the stored file, so each upload gets its own object under images.
        UploadTask uploadTask=imagesRef.child(UUID.randomUUID()+".jpg").putBytes(baos.toByteArray());
        uploadTask.addOnSuccessListener(new OnSuccessListener() {
            public void handleSnapshot(UploadTask.TaskSnapshot snapshot){
                // Without a download URL the placeholder stays empty and onUploadStopped is never called.
                if(snapshot==null||snapshot.getDownloadUrl()==null)
                    return;

                String imageUrl = snapshot.getDownloadUrl().toString();
                sendToChat(null,imageUrl,messageId);
                callback.onUploadStopped();
            }

            @Override
            public void onSuccess(Object o) {
                // The untyped listener receives an Object, which is cast here to the upload
                // snapshot.
                handleSnapshot((UploadTask.TaskSnapshot) o);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onUploadStopped();
            }
        }).addOnProgressListener(new com.google.firebase.storage.OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

            }
        });
    }
}
