package media;

public interface MediaItem{
    /**
     * The path of the file.
     * */
    String getPath();

    /**
     * The name of the file.
     * */
    CharSequence getName();
}
