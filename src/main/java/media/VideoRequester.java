package media;

/**
 * Public entry point for video retrieval.
 * <br>Delegates to {@link MediaStoreScanner MediaStoreScanner}
 */
public class VideoRequester {


    public void request(ListCallback<VideoItem> callback) {
        MediaStoreScanner galleryProvider = new MediaStoreScanner();
        galleryProvider.scan(callback);
    }

}
