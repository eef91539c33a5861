package com.bribedex.lifetronschatlib.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bribedex.lifetronschatlib.AppResources;
import com.bribedex.lifetronschatlib.chat.UserSessionManager;
import com.bribedex.lifetronschatlib.contentviewer.ContentViewerFragment;
import com.bribedex.lifetronschatlib.chat.send.ChatMessageSender;
import com.bribedex.lifetronschatlib.chat.send.MessageSender;
import com.bribedex.lifetronschatlib.conversation.BaseChatFragment;
import com.bribedex.lifetronschatlib.conversation.PrivateChatFragment;
import com.bribedex.lifetronschatlib.entitiy.ChatMessage;
import com.bribedex.lifetronschatlib.listener.ChatEventListener;
import com.bribedex.lifetronschatlib.registry.ChatReceiverRegistrar;
import com.bribedex.lifetronschatlib.util.ChatUtils;
import com.bribedex.lifetronschatlib.util.ToastHelper;

import java.io.IOException;

/**
 * Chat screen for a one-to-one conversation; it also receives send and upload events through
 * ChatEventListener and opens image messages when a list item is clicked.
 */
public class ChatActivity extends AppCompatActivity implements BaseChatFragment.OnChatItemClickListener, ChatEventListener {
    private static final String logTag = ChatActivity.class.getSimpleName();

    protected ProgressDialog progressDialog;
    protected Fragment fragment;
    protected EditText messageInput;
    protected ImageButton sendButton;
    protected MessageSender chatController;
    private Uri cameraImageUri;
    protected Context context;

    private String chatWithUserId = null;
    private String chatWithUserName = null;

    /**
     * Launching this activity to start chatting with a user/doctor
     *
     * @param context     base {@link android.content.Context}
     * @param userId      Firebase User ID of the user/doctor
     * @param displayName User Name of the user/doctor
     */
    public static void launch(Context context, String userId, String displayName) {
        // Starts the screen only for a signed-in user; otherwise a toast asks the user to sign in
        // again, and a null context simply does nothing.
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, ChatActivity.class);
            // These extra keys must match the ones read back in initChat, or the conversation
            // opens with a null user ID.
            intent.putExtra("ChatWithUserId", userId);
            intent.putExtra("ChatWithUserName", displayName);
            context.startActivity(intent);
        } else {
            if (context != null) {
                ToastHelper.showToast(context, context.getString(AppResources.StringIds.error_message_re_login_for_chat));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_chat);
        //Init Toolbar
        Toolbar toolbar = (Toolbar) findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        // Must be set before the login check and the dialog below, both of which use this context.
        context = this;
        //Check if the user signed in to chat at firebase
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            ToastHelper.showToast(context, getString(AppResources.StringIds.error_message_re_login_for_chat));
            // finish() does not return, so the rest of onCreate still runs for a signed-out user.
            this.finish();
        }
        //Initialize Loader
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Uploading Image....");

        //Customize toolbar with icon and title style
        toolbar.setLogo(AppResources.DrawableIds.ic_back);
        // Applies the title style to the toolbar; the logo set above serves as the back button.
        toolbar.setTitleTextAppearance(this, AppResources.StyleIds.ChatAppToolbarTitle);

        //Apply app font to toolbar
        ChatUtils.applyToolbarFont(this, toolbar);
        // Assumes the logo view is the toolbar's second child; a different toolbar child order
        // would attach back navigation to the wrong view or throw.
        toolbar.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Initialize UI and Chat
        bindViews();
        // bindViews must run first, because the send button's listener uses chatController, which
        // is created here.
        initChat();

        //register for chat receiver for chat event listeners
        ChatReceiverRegistrar.getInstance().register(this);
        // Goes online only after the receiver is registered; onDestroy reverses both steps.
        goOnline();
    }

    /**
     * Map views and set events
     */
    protected void bindViews() {
        messageInput = (EditText) findViewById(AppResources.ViewIds.cet_post_message);
        sendButton = (ImageButton) findViewById(AppResources.ViewIds.img_button_post_message);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button passes the text as it stands, and onFinish clears the input once
                // the send completes.
                chatController.sendMessage(messageInput.getText().toString(), null);
            }
        });
    }

    /**
     * Initialize chat controller to send text and media messages to user/doctor
     */
    protected void initChat() {
        if (getIntent().getExtras() != null) {
            chatWithUserId = getIntent().getStringExtra("ChatWithUserId");//User ID of the user who has to receive chat
            chatWithUserName = getIntent().getStringExtra("ChatWithUserName");//User name of the user who has to receive chat
        }
        // chatWithUserId may be null when the intent carries no extras.
        chatController = new ChatMessageSender(context, this, chatWithUserId);//chat controller to send messages

        // Keeps a fragment that already exists so it is not replaced; a new one is made only when
        // none is set.
        if (fragment == null) {
            //A Fragment to display Conversation with a user from logged in user
            fragment = PrivateChatFragment.newInstance(chatWithUserId);
        }
        //Show Conversation
        showConversation();
        if (!TextUtils.isEmpty(chatWithUserName)) {
            setTitle(chatWithUserName);//Set User name as title
        } else {
            setTitle("Conversation");//Else set default conversation as title
        }
    }

    /**
     * Shows the conversation fragment; after recreation the restored fragment is kept instead, so
     * no second one is added over it.
     */
    protected void showConversation() {
        Fragment restoredFragment = getSupportFragmentManager().findFragmentById(AppResources.ViewIds.frame_container);
        if (restoredFragment != null) {
            fragment = restoredFragment;
        } else {
            showFragment(fragment, fragment.getClass().getName());
        }
    }

    /**
     * Display any fragment in chat activity and add it to the back stack
     *
     * @param fragmentToShow fragment to display
     * @param fragmentTag    tag of the fragment
     */
    protected void showFragment(Fragment fragmentToShow, String fragmentTag) {
        // Records the shown fragment so initChat can see later that one already exists.
        fragment = fragmentToShow;
        if (getSupportFragmentManager() != null) {
            FragmentTransaction fgTransaction = getSupportFragmentManager().beginTransaction();
            if (fgTransaction != null) {
                // Replaces the container content and adds the fragment to the back stack under the
                // given tag, so a viewed image can be closed with Back.
                fgTransaction.add(AppResources.ViewIds.frame_container, fragment).addToBackStack(fragmentTag).commit();
            }
        }
    }

    /**
     * Method to pick Image from gallery
     *
     * @param view view invoked the method
     */
    public void pickImage(View view) {
        // Request code 101 must match the gallery branch in onActivityResult.
        chatController.pickImage(this, 101);
    }

    /**
     * Method to capture photo using device camera
     *
     * @param view view invoked the method
     */
    public void capturePhoto(View view) {
        requestCapturePermissions();
    }

    /**
     * Method that check whether the app has permissions to use the camera and to store images on the device.<br/>
     * Missing permissions are requested one at a time; once both are granted the camera is launched
     */
    private void requestCapturePermissions() {
        // These request codes must match the checks in onRequestPermissionsResult.
        int PERMISSION_ALL = 1;
        int WRITE_PERMISSION_ALL = 2;
        boolean cameraAccepted = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean writeAccepted = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Only one permission is asked for at a time, camera first; each grant calls this method
        // again, so the write permission and then the camera launch follow.
        if (cameraAccepted == false) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("CAMERA is necessary");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        // This literal 1 is the same code as PERMISSION_ALL.
                        ActivityCompat.requestPermissions(ChatActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                1);
                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_ALL);
            }
        } else if (writeAccepted == false) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("Permission required to store photo");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ChatActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_PERMISSION_ALL);
                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_ALL);
            }
        } else {
            launchCameraIntent();
        }
    }

    /**
     * Method to launch camera intent
     * The captured photo is written to {@link #cameraImageUri} and uploaded in {@link #onActivityResult(int, int, Intent)}
     */
    private void launchCameraIntent() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {

            ContentValues values = new ContentValues();
            // The title uses the current time so that each capture gets its own MediaStore entry.
            values.put(MediaStore.Images.Media.TITLE, "Image" + System.currentTimeMillis());
            values.put(MediaStore.Images.Media.DESCRIPTION, "From Vitanet app");

            // Creates an empty MediaStore entry that the camera app writes into; its URI is kept
            // so onActivityResult can read the photo.
            cameraImageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            // Request code 102 must match the camera branch in onActivityResult.
            startActivityForResult(intent, 102);
        }
    }


    @Override
    public void onBackPressed() {
        // When only the conversation fragment is left on the back stack, the activity closes
        // rather than popping it, which would leave an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            ChatActivity.this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. A null data intent or URI is caught as a NullPointerException, so the
        // pick is dropped without any message.
        if (requestCode == 101 && resultCode == -1) {
            try {

                Uri uri = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    chatController.uploadImage(bitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                try {
                    try {
                        // Reads the photo from the URI prepared in launchCameraIntent; there is no
                        // data intent here because EXTRA_OUTPUT was set.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cameraImageUri);
                        chatController.uploadImage(bitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array means the request was interrupted and is ignored, as is a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCapturePermissions();
            }
        }
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCapturePermissions();
            }
        }
    }

    @Override
    public void onUploadStopped() {
        // hide() keeps the dialog so it can be shown again for the next upload; onDestroy
        // dismisses it.
        progressDialog.hide();
    }

    @Override
    public void onProgress(int progress) {
        // Shows the dialog while progress is below 100 and hides it at exactly 100; a value above
        // 100 changes nothing.
        if (progress < 100 && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (progress == 100 && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    @Override
    public void onFinish() {
        messageInput.setText("");//set blank field
    }

    @Override
    public void onFailure(String error) {
        if (error != null && getSupportActionBar() != null) {
            // Shows the error as the toolbar subtitle; a null error leaves the current subtitle
            // unchanged.
            getSupportActionBar().setSubtitle(error);//Show error
        }
    }


    /**
     * Method to go online
     * This will watch the connection state and mark the user as connected
     */
    public void goOnline() {
        UserSessionManager.getInstance().watchConnection();
    }

    /**
     * Method to go offline
     * This will update user connection state and will set user last online value
     */
    public void goOffline() {
        UserSessionManager.getInstance().setOffline();
    }


    @Override
    public void onChatItemClick(ChatMessage item) {
        if (item != null) {
            showFragment(ContentViewerFragment.newInstance(item.imageUrl), ContentViewerFragment.class.getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Unregister from chat event listener
        ChatReceiverRegistrar.getInstance().unregister(this);
        // Dismissing before nulling the field keeps the dialog from outliving the window; later
        // upload callbacks after this would hit a null dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.isShowing();
            progressDialog.dismiss();
        }
        progressDialog = null;
        //go offline
        goOffline();
    }

}
