/*
 * Holds one photo's bytes and URI, either of which may be null.
 */
package fields;

// A contact photo. source tells where it was read: 6 is a thumbnail read through its URI, 0 a Photo data row.
public final class PhotoData {
    public final int source;
    public final byte[] thumbnail;
    public final String uri;

    public PhotoData(int source, byte[] thumbnail, String uri) {
        this.source = source;
        this.thumbnail = thumbnail;
        this.uri = uri;
    }

    // The receiver's parts win; its gaps are filled from other.
    public PhotoData merge(PhotoData other) {
        // source is always the receiver's: (6, null, uri) merged with (0, bytes, null) gives (6,
        // bytes, uri).
        return new PhotoData(source, thumbnail != null ? thumbnail : other.thumbnail, uri != null ? uri : other.uri);
    }
}
