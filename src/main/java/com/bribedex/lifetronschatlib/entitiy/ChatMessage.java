/*
 * Holds one chat message as Firebase stores it; toMap builds the map that the senders write,
 * leaving the timestamp for the server to fill.
 */
package com.bribedex.lifetronschatlib.entitiy;

import android.support.annotation.Keep;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ChatMessage {
    public String receiverUid;
    public String senderName;
    public String body;
    public String imageUrl;
    public long timestamp;

    /**
     * The empty constructor lets Firebase create instances when reading messages back.
     */
    public ChatMessage() {
    }

    public ChatMessage(String receiverUid,String username,String text) {
        this.receiverUid=receiverUid;
        this.senderName = username;
        this.body = text;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("receiverUid",receiverUid);
        result.put("senderName", senderName);
        result.put("body", body);
        result.put("imageUrl",imageUrl);
        // ServerValue.TIMESTAMP is replaced with the server's time on write, so the local
        // timestamp field is not sent.
        result.put("timestamp", ServerValue.TIMESTAMP);
        return result;
    }
}
