package rana.jatin.androiddevessentials.mediaPlayers.exo;

/**
 * One track of ExoPlayerManager's playlist: the clip id, what is shown for it, the media URL
 * played and the category it was picked from. Plain fields, so Gson can serialize it.
 */
public class Playlist {

    private String id;
    private String title;
    private String description;
    private String thumbnail;
    private String uri;
    private String categoryName;

    public Playlist(String id, String title, String description, String thumbnail, String uri,
                    String categoryName) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.uri = uri;
        this.categoryName = categoryName;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The image URL shown for the track.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * The media URL that is played.
     */
    public String getUri() {
        return uri;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
