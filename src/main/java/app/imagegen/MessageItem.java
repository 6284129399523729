package app.imagegen;

/**
 * One entry of the messages list: its id (which message screen opens), title, body and whether
 * it is still active (inactive entries are greyed out).
 */
public class MessageItem {
    private final int id;
    private final String title;
    private final String message;
    private final boolean active;

    public MessageItem(int id, String title, String message, boolean active) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isActive() {
        return active;
    }
}
