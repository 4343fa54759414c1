package app.util2;

/**
 * What AnimUtils.parseDataUrl reads from a data: URL: the MIME type named in it (empty when none)
 * and the decoded payload.
 */
public final class DataUrlInfo {
    public final String mimeType;
    public final byte[] data;

    public DataUrlInfo(String mimeType, byte[] data) {
        this.mimeType = mimeType;
        this.data = data;
    }
}
