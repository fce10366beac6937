package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;
import java.util.Date;

/**
 * Gson model of the Facebook Graph API answer to GET /{page}/posts, not of the app's backend. The
 * fields carry Graph's underscored names; the accessors are camel case.
 */
public class FacebookFeedsPojo {

    private ArrayList<Post> data;

    public ArrayList<Post> getData() {
        return data;
    }

    public void setData(ArrayList<Post> data) {
        this.data = data;
    }

    /**
     * One post of the page. created_time is parsed by Gson's default Date adapter.
     */
    public class Post {

        private String id;
        private String message;
        private Date created_time;
        private String full_picture;
        private String status_type;
        private String source;
        private Likes likes;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Date getCreatedTime() {
            return created_time;
        }

        public void setCreatedTime(Date created_time) {
            this.created_time = created_time;
        }

        public String getFullPicture() {
            return full_picture;
        }

        public void setFullPicture(String full_picture) {
            this.full_picture = full_picture;
        }

        public String getStatusType() {
            return status_type;
        }

        public void setStatusType(String status_type) {
            this.status_type = status_type;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public Likes getLikes() {
            return likes;
        }

        public void setLikes(Likes likes) {
            this.likes = likes;
        }
    }

    /**
     * The likes of a post; only its summary is read.
     */
    public class Likes {

        private Summary summary;

        public Summary getSummary() {
            return summary;
        }

        public void setSummary(Summary summary) {
            this.summary = summary;
        }
    }

    /**
     * Whether the viewer has liked the post; null when Graph leaves has_liked out.
     */
    public class Summary {

        private Boolean has_liked;

        public Boolean getHasLiked() {
            return has_liked;
        }

        public void setHasLiked(Boolean has_liked) {
            this.has_liked = has_liked;
        }
    }
}
