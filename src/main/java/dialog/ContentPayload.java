package dialog;

/**
 * Kind 14: the keyboard's committed content (an InputContentInfoSource) handed to the committer.
 */
public final class ContentPayload {
    public final int kind;
    public final Object content;

    public ContentPayload(int kind, Object content) {
        this.kind = kind;
        this.content = content;
    }
}
