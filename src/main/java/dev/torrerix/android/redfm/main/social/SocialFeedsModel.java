package dev.torrerix.android.redfm.main.social;

import java.util.Date;

/**
 * One post of the social feed, built on the device from a Facebook Graph post (feed type 1) or a
 * tweet (feed type 2), so both sources can be sorted by date and shown in one list.
 */
public class SocialFeedsModel {

    private int feedType;
    private String pageImage;
    private String pageName;
    private String pageDescription;
    private String postId;
    private String postTitle;
    private String postDesription;
    /**
     * Package-visible because SocialAdapter reads it directly.
     */
    String postImage;
    private String postVideo;
    private String postType;
    private Date postDate;
    private String url;
    private boolean retweeted;
    private Boolean favorited;

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public String getPageImage() {
        return pageImage;
    }

    public void setPageImage(String pageImage) {
        this.pageImage = pageImage;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageDescription() {
        return pageDescription;
    }

    public void setPageDescription(String pageDescription) {
        this.pageDescription = pageDescription;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    /**
     * Nothing sets it, so shares pass null as the description.
     */
    public String getPostDesription() {
        return postDesription;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getPostVideo() {
        return postVideo;
    }

    public void setPostVideo(String postVideo) {
        this.postVideo = postVideo;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getRetweeted() {
        return retweeted;
    }

    public void setRetweeted(boolean retweeted) {
        this.retweeted = retweeted;
    }

    /**
     * Null when the Graph response carried no liked state.
     */
    public Boolean getFavorited() {
        return favorited;
    }

    public void setFavorited(Boolean favorited) {
        this.favorited = favorited;
    }
}
