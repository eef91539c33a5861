// Stand-in for the chat-view library's ChatMessage model: one message as ChatView shows it (text,
// or the URL of an image or video), with its time and whether it was sent or received.
package chatui.models;

public class ChatMessage {

    public enum Direction {
        SENT, RECEIVED
    }

    public enum MediaType {
        TEXT, IMAGE, VIDEO
    }

    private final String message;
    private final long timestamp;
    private final Direction direction;
    private final MediaType mediaType;
    private final String mediaName;

    public ChatMessage(String message, long timestamp, Direction direction, MediaType mediaType, String mediaName) {
        this.message = message;
        this.timestamp = timestamp;
        this.direction = direction;
        this.mediaType = mediaType;
        this.mediaName = mediaName;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Direction getDirection() {
        return direction;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getMediaName() {
        return mediaName;
    }
}
