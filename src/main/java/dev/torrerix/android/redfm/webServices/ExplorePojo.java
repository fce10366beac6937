/*
 * Holds one explore response as plain mutable objects: the top level keeps message, success and
 * method strings plus a list of Data, and each Data groups seven lists whose element types are
 * declared inside this class (must-watch and must-listen categories, banners, recommended videos,
 * promotes, recommended clips and redmike entries). No accessor computes anything; each one reads
 * or writes one field, so any list a caller never sets stays null and must be checked before
 * iterating. Every type is Serializable, and because the nested types are non-static inner
 * classes, each instance is created through an enclosing ExplorePojo and keeps a hidden reference
 * to it.
 */
package dev.torrerix.android.redfm.webServices;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape;
 * adding, removing or renaming a field or member changes it, and previously written instances then
 * fail to read back with an InvalidClassException.
 */
public class ExplorePojo implements Serializable
{


    private String message;

    /**
     * Stored as a String with no conversion or check here; ForYouPojo holds its same-named field
     * as an int, so code shared between the two responses cannot treat success the same way.
     */
    private String success;

    private String method;

    /**
     * Stays null until setData is called; setData keeps the caller's list reference itself, so
     * later changes to that list show through getData.
     */
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * Passing null is accepted and makes getData return null again.
     */
    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public String getSuccess ()
    {
        return success;
    }

    public void setSuccess (String success)
    {
        this.success = success;
    }

    public String getMethod ()
    {
        return method;
    }

    public void setMethod (String method)
    {
        this.method = method;
    }


    /**
     * Being a non-static inner class, a Data can only be created through an ExplorePojo instance,
     * and Java serialization of a Data also writes that enclosing ExplorePojo. Each of its seven
     * lists starts null and is set independently of the others.
     */
    public class Data implements Serializable {

        private ArrayList<MustWatchCategory> must_watch;

        private ArrayList<Banner> banners;

        private ArrayList<Recommended> recommended;

        private ArrayList<Promote> promote;

        /**
         * Two accessor pairs reach this one field, getRecommededClips/setRecommededClips and
         * getRecommeded_clips/setRecommeded_clips, so a write through either setter is seen by
         * both getters and the last write wins.
         */
        private ArrayList<RecommededClip> recommeded_clips ;

        private ArrayList<MustListenCategory> must_listen ;

        public ArrayList<MustWatchCategory> getMust_watch() {
            return must_watch;
        }

        public void setMust_watch(ArrayList<MustWatchCategory> must_watch) {
            this.must_watch = must_watch;
        }

        public ArrayList<MustListenCategory> getMust_listen() {
            return must_listen;
        }

        public void setMust_listen(ArrayList<MustListenCategory> must_listen) {
            this.must_listen = must_listen;
        }

        public ArrayList<Banner> getBanners() {
            return banners;
        }

        public void setBanners(ArrayList<Banner> banners) {
            this.banners = banners;
        }

        public ArrayList<Promote> getPromote() {
            return promote;
        }

        public void setPromote(ArrayList<Promote> promote) {
            this.promote = promote;
        }

        public ArrayList<Recommended> getRecommended() {
            return recommended;
        }

        public void setRecommended(ArrayList<Recommended> recommended) {
            this.recommended = recommended;
        }

        public ArrayList<RecommededClip> getRecommededClips() {
            return recommeded_clips;
        }

        public void setRecommededClips(ArrayList<RecommededClip> recommededClips) {
            this.recommeded_clips = recommededClips;
        }

        public ArrayList<RedMike> getRedmike() {
            return redmike;
        }

        public void setRedmike(ArrayList<RedMike> redmike) {
            this.redmike = redmike;
        }

        /**
         * Declared after its accessors; Java resolves field references regardless of source
         * position, so its place in the file has no effect.
         */
        private ArrayList<RedMike> redmike ;

        public ArrayList<RecommededClip> getRecommeded_clips() {
            return recommeded_clips;
        }

        public void setRecommeded_clips(ArrayList<RecommededClip> recommeded_clips) {
            this.recommeded_clips = recommeded_clips;
        }

    }




    /**
     * Pairs a category_id with clips of ListenDataPojo.ListenClip; writing an instance whose clips
     * list holds elements through Java serialization succeeds only if that element type is
     * serializable as well, otherwise a NotSerializableException is thrown.
     */
    public class MustListenCategory implements Serializable {
        private String category_id;

        private ArrayList<ListenDataPojo.ListenClip> clips ;

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public ArrayList<ListenDataPojo.ListenClip> getClips() {
            return clips;
        }

        public void setClips(ArrayList<ListenDataPojo.ListenClip> clips) {
            this.clips = clips;
        }
    }

    /**
     * Same shape as MustListenCategory, but its clips hold WatchPojo.CatData, so the two category
     * kinds cannot share one list or one accessor path.
     */
    public class MustWatchCategory implements Serializable {
        private String category_id;

        private ArrayList<WatchPojo.CatData> clips ;

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public ArrayList<WatchPojo.CatData> getClips() {
            return clips;
        }

        public void setClips(ArrayList<WatchPojo.CatData> clips) {
            this.clips = clips;
        }
    }

    /**
     * isvideo is the only int here, so an unset Banner reports 0 from getIsvideo while every
     * String accessor reports null; nothing in this class interprets any isvideo value.
     */
    public class Banner implements Serializable {
        private String banner_title;

        private String bannerid;

        private int isvideo;

        private String module_title;

        private String banner_image;

        private String videotitle;

        private String video;

        private String videotype;


        public String getBannerid() {
            return bannerid;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public String getModuleTitle ()
        {
            return module_title;
        }

        public void setModuleTitle (String module_title)
        {
            this.module_title = module_title;
        }

        public String getBannerTitle ()
        {
            return banner_title;
        }

        public void setBannerTitle (String title)
        {
            this.banner_title = title;
        }

        public String getBannerImage ()
        {
            return banner_image;
        }

        public void setBannerImage (String image)
        {
            this.banner_image = image;
        }

        public String getVideotitle() {
            return videotitle;
        }

        public void setVideotitle(String videotitle) {
            this.videotitle = videotitle;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getVideotype() {
            return videotype;
        }

        public void setVideotype(String videotype) {
            this.videotype = videotype;
        }

        public int getIsvideo() {
            return isvideo;
        }

        public void setIsvideo(int isvideo) {
            this.isvideo = isvideo;
        }
    }


    /**
     * All eleven fields are Strings, the ids and playafter included, so no number parsing or range
     * checking happens here; picture is declared last but behaves like the others.
     */
    public class Promote implements Serializable {

        private String description;

        private String playafter;

        private String audioboom_city;

        private String audioboom_clip_id;

        private String clip_title;

        private String promoteid;

        private String high_mp3;

        private String post_image;

        private String cityid ;

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getRegionid() {
            return regionid;
        }

        public void setRegionid(String regionid) {
            this.regionid = regionid;
        }

        private String regionid ;


        public String getPromoteid() {
            return promoteid;
        }

        public void setPromoteid(String promoteid) {
            this.promoteid = promoteid;
        }

        /**
         * The camel-case accessor names map onto the underscore field audioboom_city; only the
         * field name, not the accessor name, is part of the default serialized form, so renaming
         * the field breaks reading older data while renaming the accessor does not.
         */
        public String getAudioboomCity() {
            return audioboom_city;
        }

        public void setAudioboomCity(String audioboomCity) {
            this.audioboom_city = audioboomCity;
        }

        public String getAudioboomClipId() {
            return audioboom_clip_id;
        }

        public void setAudioboomClipId(String audioboomClipId) {
            this.audioboom_clip_id = audioboomClipId;
        }

        public String getClipTitle ()
        {
            return clip_title;
        }

        public void setClipTitle (String clip_title)
        {
            this.clip_title = clip_title;
        }

        public String getHighMp3 ()
        {
            return high_mp3;
        }

        public void setHighMp3 (String high_mp3)
        {
            this.high_mp3 = high_mp3;
        }

        public String getPostImage ()
        {
            return post_image;
        }

        public void setPostImage (String post_image)
        {
            this.post_image = post_image;
        }

        public String getDescription ()
        {
            return description;
        }

        public void setDescription (String description)
        {
            this.description = description;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPlayafter() {
            return playafter;
        }

        public void setPlayafter(String playafter) {
            this.playafter = playafter;
        }

        private String picture ;
    }


    /**
     * All twelve fields are Strings, the ids and the modified and createdon values included, so
     * callers compare or parse them themselves. It shares videotitle, video and videotype with
     * Banner, but the two classes have no common supertype, so code handling both reads each
     * separately; istype and isactive are Strings here, unlike Banner's int isvideo.
     */
    public class Recommended implements Serializable {

        private String videoid;

        private String regionid ;

        private String adminid;

        private String videotitle;

        private String video;

        private String videotype;

        private String istype;

        private String modified;

        private String createdon;

        private String isactive;

        private String video_cities_id ;

        private String cityid ;

        public String getVideoid() {
            return videoid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public String getVideotitle() {
            return videotitle;
        }

        public void setVideotitle(String videotitle) {
            this.videotitle = videotitle;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getVideotype() {
            return videotype;
        }

        public void setVideotype(String videotype) {
            this.videotype = videotype;
        }

        public String getIstype() {
            return istype;
        }

        public void setIstype(String istype) {
            this.istype = istype;
        }

        public String getAdminid() {
            return adminid;
        }

        public void setAdminid(String adminid) {
            this.adminid = adminid;
        }

        public String getModified() {
            return modified;
        }

        public void setModified(String modified) {
            this.modified = modified;
        }

        public String getCreatedon() {
            return createdon;
        }

        public void setCreatedon(String createdon) {
            this.createdon = createdon;
        }

        public String getIsactive() {
            return isactive;
        }

        public void setIsactive(String isactive) {
            this.isactive = isactive;
        }

        public String getVideoCitiesId() {
            return video_cities_id;
        }

        public void setVideoCitiesId(String videoCitiesId) {
            this.video_cities_id = videoCitiesId;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getRegionid() {
            return regionid;
        }

        public void setRegionid(String regionid) {
            this.regionid = regionid;
        }

    }

    /**
     * Carries the same clip_title, high_mp3, post_image and description fields as Promote, plus
     * clip_id; with no shared supertype, a Promote cannot be placed in a RecommededClip list or
     * the reverse.
     */
    public class RecommededClip implements Serializable {
        private String clip_title ;

        private String high_mp3 ;

        private String post_image ;

        private String description ;

        public String getClipId() {
            return clip_id;
        }

        public void setClipId(String clipId) {
            this.clip_id = clipId;
        }

        private String clip_id ;
        public String getClipTitle ()
        {
            return clip_title;
        }

        public void setClipTitle (String clip_title)
        {
            this.clip_title = clip_title;
        }

        public String getHighMp3 ()
        {
            return high_mp3;
        }

        public void setHighMp3 (String high_mp3)
        {
            this.high_mp3 = high_mp3;
        }

        public String getPostImage ()
        {
            return post_image;
        }

        public void setPostImage (String post_image)
        {
            this.post_image = post_image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Eleven String fields stored exactly as given, with no validation of email, pdflink or any
     * other value; isfileupload is a String, so any check against it must compare text.
     */
    public class RedMike implements Serializable {

        private String redmikeid;

        private String adminid;

        private String campaignname;

        private String description;

        private String tandc;

        private String pdflink;

        private String email;

        private String address;

        private String question;

        private String banner_image;

        private String isfileupload;

        public String getRedmikeid() {
            return redmikeid;
        }

        public void setRedmikeid(String redmikeid) {
            this.redmikeid = redmikeid;
        }

        public String getAdminid() {
            return adminid;
        }

        public void setAdminid(String adminid) {
            this.adminid = adminid;
        }

        public String getCampaignname() {
            return campaignname;
        }

        public void setCampaignname(String campaignname) {
            this.campaignname = campaignname;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTandc() {
            return tandc;
        }

        public void setTandc(String tandc) {
            this.tandc = tandc;
        }

        public String getPdflink() {
            return pdflink;
        }

        public void setPdflink(String pdflink) {
            this.pdflink = pdflink;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        /**
         * A RedMike banner image is read through getBanner_image, while Banner exposes its
         * same-named field as getBannerImage, so the two classes cannot be read through one
         * accessor name.
         */
        public String getBanner_image() {
            return banner_image;
        }

        public void setBanner_image(String banner_image) {
            this.banner_image = banner_image;
        }

        public String getIsfileupload() {
            return isfileupload;
        }

        public void setIsfileupload(String isfileupload) {
            this.isfileupload = isfileupload;
        }
    }

}
