// Stand-in for the chat-view library's ChatView: a message list in time order with an input row
// (attach, text, send). Send hands the typed text to the OnSentMessageListener and shows it when
// the listener returns true; attach lets the user pick an image or video through the activity
// given with setActivity (request code 100, answered in that activity's onActivityResult).
package chatui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import chatui.models.ChatMessage;

public class ChatView extends LinearLayout {

    /** Request code of the media picker started from the attach button. */
    static final int PICK_MEDIA_REQUEST = 100;

    private final List<ChatMessage> messages = new ArrayList<>();
    private ScrollView scrollView;
    private LinearLayout messagesLayout;
    private EditText inputText;
    private Activity activity;
    private OnSentMessageListener onSentMessageListener;
    private TypingListener typingListener;

    public ChatView(Context context) {
        super(context);
        init(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        scrollView = new ScrollView(context);
        messagesLayout = new LinearLayout(context);
        messagesLayout.setOrientation(VERTICAL);
        scrollView.addView(messagesLayout, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);

        ImageButton attachButton = new ImageButton(context);
        attachButton.setImageResource(android.R.drawable.ic_menu_gallery);
        attachButton.setContentDescription("Attach");
        attachButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMedia();
            }
        });
        inputRow.addView(attachButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        inputText = new EditText(context);
        inputText.setHint("Type a message");
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (typingListener == null) {
                    return;
                }
                if (s.length() > 0) {
                    typingListener.userStartedTyping();
                } else {
                    typingListener.userStoppedTyping();
                }
            }
        });
        inputRow.addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        Button sendButton = new Button(context);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputRow.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnSentMessageListener(OnSentMessageListener listener) {
        this.onSentMessageListener = listener;
    }

    public void setTypingListener(TypingListener listener) {
        this.typingListener = listener;
    }

    /** Shows the message at its place in time order. */
    public void addMessage(ChatMessage message) {
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).getTimestamp() > message.getTimestamp()) {
            index--;
        }
        messages.add(index, message);
        messagesLayout.addView(messageRow(message), index);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(FOCUS_DOWN);
            }
        });
    }

    public EditText getInputEditText() {
        return inputText;
    }

    private void send() {
        String text = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ChatMessage message = new ChatMessage(text, System.currentTimeMillis(), ChatMessage.Direction.SENT,
                ChatMessage.MediaType.TEXT, null);
        if (onSentMessageListener != null && onSentMessageListener.onSendMessage(message)) {
            addMessage(message);
            inputText.setText("");
        }
    }

    private void pickMedia() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        activity.startActivityForResult(Intent.createChooser(intent, "Select media"), PICK_MEDIA_REQUEST);
    }

    private View messageRow(ChatMessage message) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(VERTICAL);
        row.setGravity(message.getDirection() == ChatMessage.Direction.SENT ? Gravity.END : Gravity.START);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);

        if (message.getMediaType() == ChatMessage.MediaType.IMAGE) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setMaxHeight(padding * 25);
            row.addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            Glide.with(context).load(message.getMessage()).into(image);
        } else {
            TextView text = new TextView(context);
            text.setText(message.getMediaType() == ChatMessage.MediaType.VIDEO
                    ? "Video: " + (message.getMediaName() != null ? message.getMediaName() : message.getMessage())
                    : message.getMessage());
            row.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        TextView time = new TextView(context);
        time.setTextSize(10);
        time.setText(DateFormat.getTimeFormat(context).format(new Date(message.getTimestamp())));
        row.addView(time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public interface OnSentMessageListener {
        boolean onSendMessage(ChatMessage message);
    }

    public interface TypingListener {
        void userStartedTyping();

        void userStoppedTyping();
    }
}
