/*
 * Models one chat message as a Firebase Realtime Database record whose public getters and setters
 * map to stored keys under their names as written, such as display_name and sender_uid. The full
 * constructor stamps each new message with a server timestamp placeholder, which the database
 * replaces with epoch milliseconds when the message is written.
 */
package com.bribedex.bribedex.app.entities;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

public class Chat {

    String chatId;
    String display_name;
    String message;
    String multimediaName;
    String sender_uid;
    String type;
    Object timestamp;
    String multiMediaUrl;

    /**
     * This no-argument constructor lets Firebase create instances when it reads messages back.
     */
    public Chat() {
    }

    public Chat(String chatId, String display_name, String message, String multimediaName, String sender_uid, String type, String multiMediaUrl) {
        this.chatId = chatId;
        this.display_name = display_name;
        this.message = message;
        this.multimediaName = multimediaName;
        this.sender_uid = sender_uid;
        this.type = type;
        this.timestamp = ServerValue.TIMESTAMP;
        this.multiMediaUrl = multiMediaUrl;
    }

    @Exclude
    public long getTimestampLong() {
        return (Long) timestamp;
    }

    public Object getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Object timestamp) {
        this.timestamp = timestamp;
    }

    public String getMultiMediaUrl() {
        return multiMediaUrl;
    }

    public void setMultiMediaUrl(String multiMediaUrl) {
        this.multiMediaUrl = multiMediaUrl;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMultimediaName() {
        return multimediaName;
    }

    public void setMultimediaName(String multimediaName) {
        this.multimediaName = multimediaName;
    }

    public String getSender_uid() {
        return sender_uid;
    }

    public void setSender_uid(String sender_uid) {
        this.sender_uid = sender_uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
