// Stand-in for the app backend's actions: what index.php / contest.php answer, by the form field "method".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend's actions over the seed catalogue and the in-memory state (users, OTPs, verified
 * numbers, subscriptions, likes, contest reminders and answers, Red Mike entries). Each action
 * reads its form fields and returns the reply as maps and lists for Gson. Every reply carries a
 * non-null "success" and "message", because the app logs them. Paged actions count pages from 1
 * and answer success "0" past the last.
 */
final class Actions {

    private static final Pattern MOBILE = Pattern.compile("\\+91\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int MAX_RESEND = 3;
    private static final int CLIPS_PER_PAGE = 5;
    private static final int PODCASTS_PER_PAGE = 3;
    private static final int VIDEOS_PER_PAGE = 5;
    private static final int LATEST_PER_PAGE = 6;
    private static final int LATEST_EPISODES = 5;
    private static final int PAST_EVENTS_PER_PAGE = 10;
    private static final int RECOMMENDED = 6;
    private static final int MIN_KEYWORD = 4;
    private static final long HOUR = 3600_000L;
    private static final String LISTEN_TYPE = "1";
    private static final String WATCH_TYPE = "2";
    private static final String LIVE_TYPE = "3";
    private static final String PODCAST_TYPE = "4";
    private static final String LISTEN_LIKE = "1";
    private static final String LIVE_LIKE = "2";
    private static final String PODCAST_LIKE = "3";
    private static final Pattern YOUTUBE_ID = Pattern.compile("[?&]v=([^&#]+)");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter LONG_DATE = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.ENGLISH);

    private final JsonObject catalogue;
    private final Random random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Set<String> verifiedNumbers = new HashSet<>();
    /** "userid|category_type|category_id" of each subscription. */
    private final Set<String> subscriptions = new HashSet<>();
    /** "userid|like_type|pod_id" of each liked clip. */
    private final Set<String> likes = new HashSet<>();
    /** "userid|contestid" of each contest reminder asked for. */
    private final Set<String> contestReminders = new HashSet<>();
    /** Start of each contest in epoch milliseconds, fixed when the server starts. */
    private final Map<String, Long> contestStarts = new HashMap<>();
    /** When each contest's results open, in epoch milliseconds. */
    private final Map<String, Long> contestResults = new HashMap<>();
    /** Each user's answers to a contest, by "userid|contestid". */
    private final Map<String, ContestEntry> contestEntries = new LinkedHashMap<>();
    /** Each user's entry to a Red Mike campaign, by "userid|redmikeid". */
    private final Map<String, RedMikeEntry> redMikeEntries = new HashMap<>();
    /** Every subscribable category of the catalogue by id; ids are unique across sections. */
    private final Map<String, Category> categories = new LinkedHashMap<>();
    /** When the server started; event times are counted from it. */
    private final long started = System.currentTimeMillis();
    private int lastUserId;

    /** A user as the backend keeps it; loginEmail + logintype identify a social sign-up. */
    private static final class User {
        String userid;
        String logintype;
        String loginEmail;
        String username = "";
        String email = "";
        String pendingEmail = "";
        String mobile = "";
        String emailVerification = "0";
        String mobileVerification = "0";
        String notification = "1";
        String devicetoken = "";
        String deviceid = "";
        String devicetype = "";
        String version = "";
        String arnToken = "";
        String cityid;
    }

    /**
     * A category a user can subscribe to, with its subscription type: 1 Listen, 2 Watch, 3 live
     * stream, 4 podcast (the Explore picks count as 4 and 2). section names its catalogue list.
     */
    private static final class Category {
        final String id;
        final String type;
        final String name;
        final String image;
        final String section;
        final JsonObject json;

        Category(String id, String type, String name, String image, String section, JsonObject json) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.image = image;
            this.section = section;
            this.json = json;
        }
    }

    /** An audio clip of the catalogue with the category it is in and the like type it goes by. */
    private static final class AudioClip {
        final JsonObject json;
        final String categoryId;
        final String likeType;

        AudioClip(JsonObject json, String categoryId, String likeType) {
            this.json = json;
            this.categoryId = categoryId;
            this.likeType = likeType;
        }
    }

    /** A file part of a multipart request: its file name and size in bytes. */
    static final class Upload {
        final String filename;
        final int size;

        Upload(String filename, int size) {
            this.filename = filename;
            this.size = size;
        }
    }

    /** A Red Mike entry: the form's text and the uploaded file's name and size, if one came. */
    private static final class RedMikeEntry {
        String firstname;
        String lastname;
        String phone;
        String email;
        String description;
        String filename;
        int size;
    }

    /** A user's contest answers (question id to option id, or text for free-text questions) and details. */
    private static final class ContestEntry {
        final Map<String, String> answers = new LinkedHashMap<>();
        String firstname;
        String lastname;
        String phone;
        String email;
    }

    Actions(JsonObject catalogue) {
        this.catalogue = catalogue;
        long now = started;
        for (JsonElement element : catalogue.getAsJsonArray("contests")) {
            JsonObject contest = element.getAsJsonObject();
            contestStarts.put(contest.get("contestid").getAsString(),
                    now + contest.get("startsInSeconds").getAsLong() * 1000);
            contestResults.put(contest.get("contestid").getAsString(),
                    now + contest.get("resultsInSeconds").getAsLong() * 1000);
        }
        JsonObject explore = catalogue.getAsJsonObject("explore");
        for (JsonElement element : catalogue.getAsJsonArray("listen")) {
            addAudioCategory(element.getAsJsonObject(), LISTEN_TYPE, "listen");
        }
        for (JsonElement element : catalogue.getAsJsonObject("watch").getAsJsonArray("categories")) {
            addVideoCategory(element.getAsJsonObject(), "watch");
        }
        for (JsonElement element : catalogue.getAsJsonArray("podcasts")) {
            addAudioCategory(element.getAsJsonObject(), PODCAST_TYPE, "podcasts");
        }
        for (JsonElement element : catalogue.getAsJsonArray("liveStreams")) {
            JsonObject stream = element.getAsJsonObject();
            String id = stream.get("category_id").getAsString();
            categories.put(id, new Category(id, LIVE_TYPE, stream.get("category_name").getAsString(),
                    stream.get("category_image").getAsString(), "liveStreams", stream));
        }
        addAudioCategory(explore.getAsJsonObject("mustListen"), PODCAST_TYPE, "explore");
        addVideoCategory(explore.getAsJsonObject("mustWatch"), "explore");
    }

    private void addAudioCategory(JsonObject json, String type, String section) {
        String id = json.get("category_id").getAsString();
        categories.put(id, new Category(id, type, json.get("category_name").getAsString(),
                json.get("category_image").getAsString(), section, json));
    }

    private void addVideoCategory(JsonObject json, String section) {
        String id = json.get("categoryid").getAsString();
        categories.put(id, new Category(id, WATCH_TYPE, json.get("catTitle").getAsString(),
                json.get("catImage").getAsString(), section, json));
    }

    synchronized Object dispatch(String script, String method, Map<String, String> form, Map<String, Upload> uploads) {
        if (script.equals("index.php") && method != null) {
            switch (method) {
                case "signup":
                    return signup(form);
                case "signUpGuestUser":
                    return signUpGuestUser(form);
                case "getOTP":
                    return getOTP(form);
                case "verifyOtp":
                    return verifyOtp(form);
                case "getUser":
                    return getUser(form);
                case "getData":
                    return getData(form);
                case "verifyEmail":
                    return verifyEmail(form);
                case "signout":
                    return signout(form);
                case "getCities":
                    return getCities(form);
                case "updateLocation":
                    return updateLocation(form);
                case "getSections":
                    return getSections(form);
                case "listenData":
                    return listenData(form);
                case "getLatestPodcastEpisodes":
                    return getLatestPodcastEpisodes(form);
                case "originalsData":
                    return originalsData(form);
                case "getWatchData":
                    return getWatchData(form);
                case "getContests":
                    return getContests(form);
                case "userSubscription":
                    return userSubscription(form);
                case "podLikeCount":
                    return podLikeCount(form);
                case "forYou":
                    return forYou(form);
                case "explore":
                    return explore(form);
                case "getLiveStreamingData":
                    return getLiveStreamingData(form);
                case "shows":
                    return shows(form);
                case "redLive":
                    return redLive(form);
                case "getSearchData":
                    return getSearchData(form);
                case "search":
                    return search(form);
                case "getRedMIkeCampaigns":
                    return getRedMIkeCampaigns(form);
                case "sendMail":
                    return sendMail(form, uploads);
                case "updateSettings":
                    return updateSettings(form);
                case "updateDeviceToken":
                    return updateDeviceToken(form);
                case "getStartBanner":
                    return getStartBanner(form);
                case "pushNotificationData":
                    return pushNotificationData(form);
                default:
                    break;
            }
        } else if (script.equals("contest.php") && method != null) {
            switch (method) {
                case "contestNotify":
                    return contestNotify(form);
                case "getContestquiz":
                    return getContestquiz(form);
                case "saveContest":
                    return saveContest(form);
                default:
                    break;
            }
        }
        return reply("0", "Unknown method");
    }

    synchronized String lastOtp(String mobileNumber) {
        return otps.get(mobileNumber);
    }

    synchronized String userCity(String userid) {
        User user = users.get(userid);
        return user == null ? null : user.cityid;
    }

    synchronized String notification(String userid) {
        User user = users.get(userid);
        return user == null ? null : user.notification;
    }

    synchronized String deviceToken(String userid) {
        User user = users.get(userid);
        return user == null ? null : user.devicetoken;
    }

    synchronized Map<String, Object> redMikeEntry(String userid, String redmikeid) {
        RedMikeEntry entry = redMikeEntries.get(userid + "|" + redmikeid);
        if (entry == null) {
            return null;
        }
        Map<String, Object> kept = new LinkedHashMap<>();
        kept.put("firstname", entry.firstname);
        kept.put("lastname", entry.lastname);
        kept.put("phone", entry.phone);
        kept.put("email", entry.email);
        kept.put("description", entry.description);
        kept.put("filename", entry.filename);
        kept.put("size", entry.size);
        return kept;
    }

    synchronized boolean hasContestReminder(String userid, String contestid) {
        return contestReminders.contains(userid + "|" + contestid);
    }

    synchronized Map<String, Object> contestEntry(String userid, String contestid) {
        ContestEntry entry = contestEntries.get(userid + "|" + contestid);
        if (entry == null) {
            return null;
        }
        Map<String, Object> kept = new LinkedHashMap<>();
        kept.put("answers", new LinkedHashMap<>(entry.answers));
        kept.put("firstname", entry.firstname);
        kept.put("lastname", entry.lastname);
        kept.put("phone", entry.phone);
        kept.put("email", entry.email);
        return kept;
    }

    private Map<String, Object> signup(Map<String, String> form) {
        String email = field(form, "email");
        String logintype = field(form, "logintype");
        if (email.isEmpty() || logintype.isEmpty()) {
            return reply("0", "email and logintype are required");
        }
        User user = null;
        for (User u : users.values()) {
            if (email.equals(u.loginEmail) && logintype.equals(u.logintype)) {
                user = u;
            }
        }
        String message = "Welcome back";
        if (user == null) {
            user = newUser(logintype);
            user.loginEmail = email;
            user.email = email;
            message = "User registered";
        }
        if (!field(form, "username").isEmpty()) {
            user.username = field(form, "username");
        }
        user.version = field(form, "version");
        user.deviceid = field(form, "deviceid");
        registerDevice(user, form);
        return signUpReply(user, message);
    }

    private Map<String, Object> signUpGuestUser(Map<String, String> form) {
        User user = newUser("4");
        user.loginEmail = "";
        user.username = "Guest";
        registerDevice(user, form);
        return signUpReply(user, "Guest user registered");
    }

    private Map<String, Object> getOTP(Map<String, String> form) {
        String number = field(form, "mobileNumber");
        if (!MOBILE.matcher(number).matches()) {
            return reply("0", "Please enter a valid 10 digit mobile number");
        }
        if (verifiedNumbers.contains(number)) {
            return reply("2", "Mobile number already verified");
        }
        int resend;
        try {
            resend = Integer.parseInt(field(form, "resendKey"));
        } catch (NumberFormatException e) {
            resend = -1;
        }
        if (resend < 0 || resend > MAX_RESEND) {
            return reply("0", "OTP resend limit reached, please try again later");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        otps.put(number, code);
        return reply("1", "OTP sent to " + number);
    }

    private Map<String, Object> verifyOtp(Map<String, String> form) {
        String code = otps.get(field(form, "mobileNumber"));
        if (code != null && code.equals(field(form, "otp"))) {
            return reply("1", "Mobile number verified");
        }
        return reply("0", "Invalid OTP");
    }

    private Map<String, Object> getUser(Map<String, String> form) {
        User user = users.get(field(form, "userid"));
        if (user == null) {
            return reply("0", "User not found");
        }
        if (!field(form, "username").isEmpty()) {
            user.username = field(form, "username");
        }
        if (!field(form, "email").isEmpty()) {
            user.email = field(form, "email");
        }
        if (!field(form, "mobile").isEmpty()) {
            user.mobile = field(form, "mobile");
        }
        if (isFlag(field(form, "emailVerification"))) {
            user.emailVerification = field(form, "emailVerification");
        }
        if (isFlag(field(form, "mobileVerification"))) {
            user.mobileVerification = field(form, "mobileVerification");
        }
        if (user.mobileVerification.equals("1") && !user.mobile.isEmpty()) {
            verifiedNumbers.add(user.mobile);
        }
        return reply("1", "User details updated");
    }

    private Map<String, Object> getData(Map<String, String> form) {
        User user = users.get(field(form, "userid"));
        if (user == null) {
            return reply("0", "User not found");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("emailVerification", user.emailVerification);
        data.put("mobileVerification", user.mobileVerification);
        data.put("mobile", user.mobile);
        data.put("email", user.email);
        Map<String, Object> reply = reply("1", "User details");
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> verifyEmail(Map<String, String> form) {
        User user = users.get(field(form, "userid"));
        String mail = field(form, "mail");
        if (user == null) {
            return reply("0", "User not found");
        }
        if (!EMAIL.matcher(mail).matches()) {
            return reply("0", "Please enter a valid e-mail address");
        }
        user.pendingEmail = mail;
        return reply("1", "Verification link sent to " + mail);
    }

    private Map<String, Object> signout(Map<String, String> form) {
        User user = users.get(field(form, "userid"));
        if (user == null) {
            return reply("0", "User not found");
        }
        user.devicetoken = "";
        return reply("1", "Signed out");
    }

    private Map<String, Object> getCities(Map<String, String> form) {
        String imageBase = catalogue.get("imageBase").getAsString();
        List<Map<String, Object>> cities = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[] {"cityid", "name", "channelId", "twitterlink", "fblink", "instalink",
                    "telegramlink", "tiktoklink"}) {
                item.put(key, city.get(key).getAsString());
            }
            item.put("logo", imageBase + city.get("logo").getAsString());
            cities.add(item);
        }
        Map<String, Object> reply = reply("1", cities.size() + " cities");
        reply.put("data", cities);
        return reply;
    }

    private Map<String, Object> updateLocation(Map<String, String> form) {
        User user = users.get(field(form, "userid"));
        JsonObject city = city(field(form, "cityid"));
        if (user == null) {
            return reply("0", "User not found");
        }
        if (city == null) {
            return reply("0", "City not found");
        }
        user.cityid = city.get("cityid").getAsString();
        return reply("1", "Location updated to " + city.get("name").getAsString());
    }

    /** The home pages and app flags; also records the device token, app version and ARN token sent. */
    private Map<String, Object> getSections(Map<String, String> form) {
        JsonObject settings = catalogue.getAsJsonObject("settings");
        User user = users.get(field(form, "userid"));
        String arnToken = field(form, "arn_token");
        if (user != null) {
            if (!field(form, "devicetoken").isEmpty()) {
                user.devicetoken = field(form, "devicetoken");
            }
            if (!field(form, "deviceversion").isEmpty()) {
                user.version = field(form, "deviceversion");
            }
            if (!arnToken.isEmpty()) {
                user.arnToken = arnToken;
            }
            arnToken = user.arnToken;
        }
        List<Map<String, Object>> sections = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("section_name", section.get("section_name").getAsString());
            item.put("sort_order", section.get("sort_order").getAsString());
            item.put("section_title", section.get("section_title").getAsString());
            sections.add(item);
        }
        Map<String, Object> reply = reply("1", sections.size() + " sections");
        reply.put("method", "getSections");
        reply.put("mobileads", settings.get("mobileads").getAsInt());
        reply.put("contest", catalogue.getAsJsonArray("contests").size() > 0 ? 1 : 0);
        reply.put("api_arn_token", arnToken);
        reply.put("redinidies_logo", image(settings.get("redinidies_logo").getAsString()));
        reply.put("data", sections);
        return reply;
    }

    /** Without section: every Listen category with its first page of clips; with section: that page. */
    private Map<String, Object> listenData(Map<String, String> form) {
        if (!field(form, "section").isEmpty()) {
            return categoryPage("listenData", form);
        }
        String userid = field(form, "userid");
        List<Map<String, Object>> categories = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("listen")) {
            categories.add(audioCategory(userid, element.getAsJsonObject(), LISTEN_TYPE, 1));
        }
        Map<String, Object> reply = reply("1", categories.size() + " categories");
        reply.put("method", "listenData");
        reply.put("data", categories);
        return reply;
    }

    /** The latest episodes of the station whose channel id is sent as cityid, newest first. */
    private Map<String, Object> getLatestPodcastEpisodes(Map<String, String> form) {
        JsonObject station = null;
        for (JsonElement element : catalogue.getAsJsonArray("stations")) {
            if (element.getAsJsonObject().get("channelId").getAsString().equals(field(form, "cityid"))) {
                station = element.getAsJsonObject();
            }
        }
        if (station == null) {
            return reply("0", "Station not found");
        }
        List<JsonObject> episodes = new ArrayList<>();
        for (JsonElement element : station.getAsJsonArray("episodes")) {
            episodes.add(element.getAsJsonObject());
        }
        episodes.sort(Comparator.comparing((JsonObject e) -> e.get("published").getAsString()).reversed());
        List<Map<String, Object>> clips = new ArrayList<>();
        for (JsonObject episode : episodes.subList(0, Math.min(LATEST_EPISODES, episodes.size()))) {
            Map<String, Object> clip = new LinkedHashMap<>();
            clip.put("clipid", episode.get("clipid").getAsString());
            clip.put("clip_title", episode.get("clip_title").getAsString());
            clip.put("description", episode.get("description").getAsString());
            clip.put("high_mp3", episode.get("high_mp3").getAsString());
            clip.put("postimage", image(episode.get("postimage").getAsString()));
            clips.add(clip);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("clips", clips);
        Map<String, Object> reply = reply("1", clips.size() + " latest episodes of " + station.get("name").getAsString());
        reply.put("data", data);
        return reply;
    }

    /** Without section: one page of podcast categories, each with its first clips; with section: that clip page. */
    private Map<String, Object> originalsData(Map<String, String> form) {
        if (!field(form, "section").isEmpty()) {
            return categoryPage("originalsData", form);
        }
        String userid = field(form, "userid");
        JsonArray podcasts = catalogue.getAsJsonArray("podcasts");
        List<Map<String, Object>> categories = new ArrayList<>();
        for (int i : pageRange(page(form), PODCASTS_PER_PAGE, podcasts.size())) {
            categories.add(audioCategory(userid, podcasts.get(i).getAsJsonObject(), PODCAST_TYPE, 1));
        }
        if (categories.isEmpty()) {
            return reply("0", "No more podcasts");
        }
        Map<String, Object> reply = reply("1", categories.size() + " podcasts");
        reply.put("method", "originalsData");
        reply.put("data", categories);
        return reply;
    }

    /** Without categoryid: latest videos and every category with its first videos; with it: that category's page. */
    private Map<String, Object> getWatchData(Map<String, String> form) {
        String userid = field(form, "userid");
        JsonObject watch = catalogue.getAsJsonObject("watch");
        int page = page(form);
        List<Map<String, Object>> latest = new ArrayList<>();
        List<Map<String, Object>> details = new ArrayList<>();
        if (field(form, "categoryid").isEmpty()) {
            JsonArray videos = watch.getAsJsonArray("latest");
            for (int i : pageRange(page, LATEST_PER_PAGE, videos.size())) {
                JsonObject video = videos.get(i).getAsJsonObject();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("videotitle", video.get("videotitle").getAsString());
                item.put("video", video.get("video").getAsString());
                latest.add(item);
            }
            if (latest.isEmpty()) {
                return reply("0", "No more videos");
            }
            for (JsonElement element : watch.getAsJsonArray("categories")) {
                details.add(watchCategory(userid, element.getAsJsonObject(), 1));
            }
        } else {
            JsonObject category = null;
            for (JsonElement element : watch.getAsJsonArray("categories")) {
                if (element.getAsJsonObject().get("categoryid").getAsString().equals(field(form, "categoryid"))) {
                    category = element.getAsJsonObject();
                }
            }
            if (category == null) {
                return reply("0", "Category not found");
            }
            Map<String, Object> detail = watchCategory(userid, category, page);
            if (((List<?>) detail.get("catData")).isEmpty()) {
                return reply("0", "No more videos");
            }
            details.add(detail);
        }
        String message = latest.isEmpty() ? "Page " + page + " of " + details.get(0).get("catTitle")
                : latest.size() + " latest videos, " + details.size() + " categories";
        Map<String, Object> reply = reply("1", message);
        reply.put("data", latest);
        reply.put("categoryDetails", details);
        return reply;
    }

    /** Contests with the seconds left until each starts ("" once started) and the user's reminder. */
    private Map<String, Object> getContests(Map<String, String> form) {
        String userid = field(form, "userid");
        List<Map<String, Object>> contests = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("contests")) {
            contests.add(contestItem(userid, element.getAsJsonObject()));
        }
        if (contests.isEmpty()) {
            return reply("0", "No contests right now");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("contest", contests);
        Map<String, Object> reply = reply("1", contests.size() + " contests");
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> contestItem(String userid, JsonObject contest) {
        String contestid = contest.get("contestid").getAsString();
        long secondsLeft = (contestStarts.get(contestid) - System.currentTimeMillis() + 999) / 1000;
        boolean notified = !userid.isEmpty() && contestReminders.contains(userid + "|" + contestid);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("contestid", contestid);
        item.put("contesttitle", contest.get("contesttitle").getAsString());
        item.put("contestdescription", contest.get("contestdescription").getAsString());
        item.put("contestimagesmall", image(contest.get("contestimagesmall").getAsString()));
        item.put("contestimagelarge", image(contest.get("contestimagelarge").getAsString()));
        item.put("image_text", contest.get("image_text").getAsString());
        item.put("is_text", contest.get("is_text").getAsString());
        item.put("playnow_text", contest.get("playnow_text").getAsString());
        item.put("countdownimage", image(contest.get("countdownimage").getAsString()));
        item.put("countcontestid", contestid);
        item.put("countdowntitle", contest.get("countdowntitle").getAsString());
        item.put("countdown_text", contest.get("countdown_text").getAsString());
        item.put("countdowntime", secondsLeft > 0 ? String.format("%02d", secondsLeft) : "");
        item.put("is_notified", notified ? "1" : "0");
        item.put("is_notifiedtext", notified ? "Thank You" : "Notify Me");
        return item;
    }

    /** Remembers that the user wants to hear when the contest (its countcontestid) starts. */
    private Map<String, Object> contestNotify(Map<String, String> form) {
        String userid = field(form, "userid");
        String contestid = field(form, "contestid");
        if (!users.containsKey(userid)) {
            return reply("0", "User not found");
        }
        if (!contestStarts.containsKey(contestid)) {
            return reply("0", "Contest not found");
        }
        contestReminders.add(userid + "|" + contestid);
        return reply("1", "You will be notified when the contest starts");
    }

    /**
     * Toggles the user's subscription to a category and answers its new state. The category's own
     * type decides between Listen (1) and podcast (4), because a details screen may send either for
     * an audio category. With foryou=1 the For You lists come back too.
     */
    private Map<String, Object> userSubscription(Map<String, String> form) {
        String userid = field(form, "userid");
        Category category = categories.get(field(form, "category_id"));
        String type = field(form, "category_type");
        if (!users.containsKey(userid)) {
            return reply("0", "User not found");
        }
        if (category == null || !(type.equals(category.type) || (isAudio(type) && isAudio(category.type)))) {
            return reply("0", "Category not found");
        }
        String key = userid + "|" + category.type + "|" + category.id;
        boolean subscribed = !subscriptions.remove(key);
        if (subscribed) {
            subscriptions.add(key);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("category_id", category.id);
        data.put("category_type", Integer.parseInt(category.type));
        data.put("subscribed", subscribed ? 1 : 0);
        data.put("userid", userid);
        if (field(form, "foryou").equals("1")) {
            data.put("subscribed_cat", subscribedCategories(userid));
            data.put("recommended", recommendedCategories(userid));
        }
        Map<String, Object> reply = reply("1", (subscribed ? "Subscribed to " : "Unsubscribed from ") + category.name);
        reply.put("method", "userSubscription");
        reply.put("data", data);
        return reply;
    }

    /**
     * Sets the user's like of a clip (like_type 1 or 3) or a live stream (2, pod_id = its category
     * id) to pod_like and answers it as ispodLike. A clip's like is kept under the type of the list
     * it belongs to, so every screen shows the same state.
     */
    private Map<String, Object> podLikeCount(Map<String, String> form) {
        String userid = field(form, "user_id");
        String like = field(form, "pod_like");
        String podId = field(form, "pod_id");
        if (!users.containsKey(userid)) {
            return reply("0", "User not found");
        }
        if (!isFlag(like)) {
            return reply("0", "pod_like must be 1 or 0");
        }
        String likeType;
        String title;
        if (field(form, "like_type").equals(LIVE_LIKE)) {
            Category stream = categories.get(podId);
            if (stream == null || !stream.type.equals(LIVE_TYPE)) {
                return reply("0", "Stream not found");
            }
            likeType = LIVE_LIKE;
            title = stream.name;
        } else {
            AudioClip clip = audioClip(podId);
            if (clip == null) {
                return reply("0", "Clip not found");
            }
            likeType = clip.likeType;
            title = clip.json.get("clip_title").getAsString();
        }
        String key = userid + "|" + likeType + "|" + podId;
        if (like.equals("1")) {
            likes.add(key);
        } else {
            likes.remove(key);
        }
        Map<String, Object> reply = reply("1", (like.equals("1") ? "You like " : "You no longer like ") + title);
        reply.put("ispodLike", like);
        return reply;
    }

    /**
     * Without section: the user's subscribed categories, recommendations and contests. With
     * section and category_type 1 or 2: a page of that audio or video category's clips.
     */
    private Map<String, Object> forYou(Map<String, String> form) {
        String userid = field(form, "userid");
        if (!field(form, "section").isEmpty()) {
            return forYouClips(form);
        }
        List<Map<String, Object>> subscribed = subscribedCategories(userid);
        List<Map<String, Object>> recommended = recommendedCategories(userid);
        List<Map<String, Object>> contests = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("contests")) {
            Map<String, Object> item = contestItem(userid, element.getAsJsonObject());
            item.put("countdowndescription", item.get("contestdescription"));
            contests.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("subscribed", subscribed);
        data.put("recommended", recommended);
        data.put("contest", contests);
        Map<String, Object> reply = reply("1", subscribed.size() + " subscribed, " + recommended.size()
                + " recommended");
        reply.put("method", "forYou");
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> forYouClips(Map<String, String> form) {
        Category category = categories.get(field(form, "section"));
        String type = field(form, "category_type");
        int page = page(form);
        Map<String, Object> item;
        if (category != null && type.equals("1") && isAudio(category.type)) {
            item = audioCategory(field(form, "userid"), category.json, category.type, page);
        } else if (category != null && type.equals("2") && category.type.equals(WATCH_TYPE)) {
            item = videoCategory(category, objects(category.json.getAsJsonArray("videos")), page, "clips");
        } else {
            return reply("0", "Category not found");
        }
        if (((List<?>) item.get("clips")).isEmpty()) {
            return reply("0", "No more clips in " + category.name);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(item);
        Map<String, Object> reply = reply("1", "Page " + page + " of " + category.name);
        reply.put("method", "forYou");
        reply.put("data", data);
        return reply;
    }

    /**
     * Without section: the Explore page (banners, the user's open Red Mike campaigns, the first
     * Must Listen and Must Watch clips). With section: a page of that category's clips, video
     * clips for a video category and audio clips for an audio one.
     */
    private Map<String, Object> explore(Map<String, String> form) {
        String userid = field(form, "userid");
        if (!field(form, "section").isEmpty()) {
            return exploreClips(form);
        }
        JsonObject explore = catalogue.getAsJsonObject("explore");
        List<Map<String, Object>> banners = new ArrayList<>();
        for (JsonElement element : explore.getAsJsonArray("banners")) {
            JsonObject banner = element.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("banner_title", banner.get("banner_title").getAsString());
            item.put("bannerid", banner.get("bannerid").getAsString());
            item.put("isvideo", banner.get("isvideo").getAsInt());
            item.put("module_title", banner.get("module_title").getAsString());
            item.put("banner_image", image(banner.get("banner_image").getAsString()));
            item.put("videotitle", banner.get("videotitle").getAsString());
            item.put("video", banner.get("video").getAsString());
            item.put("videotype", banner.get("videotype").getAsString());
            banners.add(item);
        }
        List<Map<String, Object>> redMike = new ArrayList<>();
        for (JsonObject campaign : campaignsFor(userid)) {
            String redmikeid = campaign.get("redmikeid").getAsString();
            if (redMikeEntries.containsKey(userid + "|" + redmikeid)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("redmikeid", redmikeid);
            for (String key : new String[] {"adminid", "campaignname", "description", "tandc", "pdflink", "email",
                    "address", "question"}) {
                item.put(key, campaign.get(key).getAsString());
            }
            item.put("banner_image", image(campaign.get("banner_image").getAsString()));
            item.put("isfileupload", campaign.get("isfileupload").getAsBoolean() ? "1" : "0");
            redMike.add(item);
        }
        Category mustListen = categories.get(explore.getAsJsonObject("mustListen").get("category_id").getAsString());
        Category mustWatch = categories.get(explore.getAsJsonObject("mustWatch").get("categoryid").getAsString());
        Map<String, Object> listen = new LinkedHashMap<>();
        listen.put("category_id", mustListen.id);
        listen.put("clips", audioCategory(userid, mustListen.json, mustListen.type, 1).get("clips"));
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("banners", banners);
        block.put("redmike", redMike);
        block.put("must_listen", List.of(listen));
        block.put("must_watch",
                List.of(videoCategory(mustWatch, objects(mustWatch.json.getAsJsonArray("videos")), 1, "clips")));
        block.put("recommended", new ArrayList<>());
        block.put("promote", new ArrayList<>());
        block.put("recommeded_clips", new ArrayList<>());
        Map<String, Object> reply = reply("1", banners.size() + " banners, " + redMike.size()
                + " open Red Mike campaigns");
        reply.put("method", "explore");
        reply.put("data", List.of(block));
        return reply;
    }

    private Map<String, Object> exploreClips(Map<String, String> form) {
        Category category = categories.get(field(form, "section"));
        int page = page(form);
        Map<String, Object> item = new LinkedHashMap<>();
        if (category != null && category.type.equals(WATCH_TYPE)) {
            item = videoCategory(category, objects(category.json.getAsJsonArray("videos")), page, "clips");
        } else if (category != null && isAudio(category.type)) {
            item.put("category_id", category.id);
            item.put("clips", audioCategory(field(form, "userid"), category.json, category.type, page).get("clips"));
        } else {
            return reply("0", "Category not found");
        }
        if (((List<?>) item.get("clips")).isEmpty()) {
            return reply("0", "No more clips in " + category.name);
        }
        Map<String, Object> reply = reply("1", "Page " + page + " of " + category.name);
        reply.put("method", "explore");
        reply.put("data", List.of(item));
        return reply;
    }

    /** The live streams on air now, each with the user's like and subscription. */
    private Map<String, Object> getLiveStreamingData(Map<String, String> form) {
        String userid = field(form, "userid");
        List<Map<String, Object>> streams = new ArrayList<>();
        for (Category category : categories.values()) {
            if (!category.type.equals(LIVE_TYPE) || !category.json.get("onAir").getAsBoolean()) {
                continue;
            }
            String banner = category.json.get("banner_image").getAsString();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("on_air_categoty_title", category.name);
            item.put("on_air_category_id", category.id);
            item.put("on_air_banner_image", banner.isEmpty() ? "" : image(banner));
            item.put("on_air_url", category.json.get("stream").getAsString());
            item.put("is_liked", likes.contains(userid + "|" + LIVE_LIKE + "|" + category.id) ? "1" : "0");
            item.put("is_subscribed", String.valueOf(subscribed(userid, LIVE_TYPE, category.id)));
            item.put("on_air_desc", category.json.get("category_description").getAsString());
            item.put("on_air_image", image(category.image));
            streams.add(item);
        }
        if (streams.isEmpty()) {
            return reply("0", "No live streams on air right now");
        }
        Map<String, Object> reply = reply("1", streams.size() + " live streams on air");
        reply.put("method", "getLiveStreamingData");
        reply.put("data", streams);
        return reply;
    }

    /**
     * The station's shows with their RJs; images are relative to the image base, links full. A
     * field the catalogue leaves out of a show is left out of its item.
     */
    private Map<String, Object> shows(Map<String, String> form) {
        Map<String, JsonObject> rjs = new HashMap<>();
        for (JsonElement element : catalogue.getAsJsonArray("rjs")) {
            rjs.put(element.getAsJsonObject().get("rjid").getAsString(), element.getAsJsonObject());
        }
        List<Map<String, Object>> shows = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("shows")) {
            JsonObject show = element.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[] {"showname", "showprofile", "day", "showtimingsfrom", "showtimingsto",
                    "showimage"}) {
                item.put(key, show.has(key) ? show.get(key).getAsString() : null);
            }
            List<Map<String, Object>> hosts = new ArrayList<>();
            for (JsonElement id : show.getAsJsonArray("rjs")) {
                JsonObject rj = rjs.get(id.getAsString());
                Map<String, Object> host = new LinkedHashMap<>();
                for (String key : new String[] {"name", "profile", "picture", "twitterLink", "fbLink", "instaLink"}) {
                    host.put(key, rj.get(key).getAsString());
                }
                hosts.add(host);
            }
            item.put("rjs", hosts);
            shows.add(item);
        }
        if (shows.isEmpty()) {
            return reply("0", "No shows found");
        }
        Map<String, Object> reply = reply("1", shows.size() + " shows");
        reply.put("data", shows);
        return reply;
    }

    /**
     * Events split by the time now into current, upcoming (soonest first) and past (latest first).
     * Event times count from the server's start. With section "3": a page of past events only.
     */
    private Map<String, Object> redLive(Map<String, String> form) {
        long now = System.currentTimeMillis();
        List<JsonObject> events = objects(catalogue.getAsJsonArray("events"));
        events.sort(Comparator.comparing((JsonObject e) -> e.get("startsInHours").getAsLong()));
        List<Map<String, Object>> current = new ArrayList<>();
        List<Map<String, Object>> upcoming = new ArrayList<>();
        List<Map<String, Object>> past = new ArrayList<>();
        for (JsonObject event : events) {
            long start = started + event.get("startsInHours").getAsLong() * HOUR;
            long end = start + event.get("durationHours").getAsLong() * HOUR;
            if (end <= now) {
                past.add(0, eventItem(event, start, end));
            } else if (start <= now) {
                current.add(eventItem(event, start, end));
            } else {
                upcoming.add(eventItem(event, start, end));
            }
        }
        Map<String, Object> block = new LinkedHashMap<>();
        String message = current.size() + " current, " + upcoming.size() + " upcoming, " + past.size() + " past events";
        if (field(form, "section").equals("3")) {
            int page = page(form);
            List<Map<String, Object>> pastPage = new ArrayList<>();
            for (int i : pageRange(page, PAST_EVENTS_PER_PAGE, past.size())) {
                pastPage.add(past.get(i));
            }
            if (pastPage.isEmpty()) {
                Map<String, Object> reply = reply("0", "No more past events");
                reply.put("data", new ArrayList<>());
                return reply;
            }
            current.clear();
            upcoming.clear();
            past = pastPage;
            message = "Page " + page + " of past events";
        }
        block.put("current", current);
        block.put("upcoming", upcoming);
        block.put("past", past);
        Map<String, Object> reply = reply("1", message);
        reply.put("data", List.of(block));
        return reply;
    }

    private static Map<String, Object> eventItem(JsonObject event, long start, long end) {
        ZonedDateTime from = Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault());
        ZonedDateTime to = Instant.ofEpochMilli(end).atZone(ZoneId.systemDefault());
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", event.get("title").getAsString());
        item.put("artists", event.get("artists").getAsString());
        item.put("startdate", DATE.format(from));
        item.put("starttime", TIME.format(from));
        item.put("endtime", TIME.format(to));
        item.put("enddate", DATE.format(to));
        item.put("fstartdate", LONG_DATE.format(from));
        item.put("description", event.get("description").getAsString());
        item.put("image", event.get("image").getAsString());
        item.put("venueAddress", event.get("venueAddress").getAsString());
        item.put("bookLabel", event.get("bookLabel").getAsString());
        item.put("book_link", event.get("book_link").getAsString());
        return item;
    }

    /**
     * Searches the audio and video categories for a keyword of at least 4 characters: a category
     * whose name matches brings all its clips, otherwise only the clips whose title or description
     * match. With category_id and category_type 1 or 2: a page of that category's matches.
     */
    private Map<String, Object> getSearchData(Map<String, String> form) {
        String userid = field(form, "userid");
        String keyword = field(form, "keyword").trim();
        String type = field(form, "category_type");
        if (keyword.length() < MIN_KEYWORD) {
            return reply("0", "Please type at least " + MIN_KEYWORD + " characters");
        }
        if (type.equals("1") || type.equals("2")) {
            return searchPage(form, keyword);
        }
        List<Map<String, Object>> audio = new ArrayList<>();
        List<Map<String, Object>> video = new ArrayList<>();
        for (Category category : categories.values()) {
            List<JsonObject> matches = matches(category, keyword);
            if (matches.isEmpty()) {
                continue;
            }
            if (isAudio(category.type)) {
                audio.add(audioCategory(userid, category.json, category.type, matches, 1));
            } else if (category.type.equals(WATCH_TYPE)) {
                video.add(videoCategory(category, matches, 1, "videos"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("audio_clips", audio);
        data.put("video_clips", video);
        Map<String, Object> reply = reply("1", audio.size() + " audio and " + video.size()
                + " video categories match \"" + keyword + "\"");
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> searchPage(Map<String, String> form, String keyword) {
        Category category = categories.get(field(form, "category_id"));
        boolean audio = field(form, "category_type").equals("1");
        int page = page(form);
        if (category == null || (audio ? !isAudio(category.type) : !category.type.equals(WATCH_TYPE))) {
            return reply("0", "Category not found");
        }
        List<JsonObject> matches = matches(category, keyword);
        List<Map<String, Object>> data = new ArrayList<>();
        if (audio) {
            Map<String, Object> item = audioCategory(field(form, "userid"), category.json, category.type, matches,
                    page);
            if (!((List<?>) item.get("clips")).isEmpty()) {
                data.add(item);
            }
        } else {
            data.addAll(videoPage(category.id, matches, page));
        }
        if (data.isEmpty()) {
            return reply("0", "No more results in " + category.name);
        }
        Map<String, Object> reply = reply("1", "Page " + page + " of \"" + keyword + "\" in " + category.name);
        reply.put("data", data);
        return reply;
    }

    /** The clips (or videos) of a category that match a keyword; all of them when the category's name does. */
    private static List<JsonObject> matches(Category category, String keyword) {
        boolean audio = isAudio(category.type);
        if (!audio && !category.type.equals(WATCH_TYPE)) {
            return new ArrayList<>();
        }
        List<JsonObject> items = objects(category.json.getAsJsonArray(audio ? "clips" : "videos"));
        if (contains(category.name, keyword)) {
            return items;
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject item : items) {
            if (audio ? contains(item.get("clip_title").getAsString(), keyword)
                    || contains(item.get("description").getAsString(), keyword)
                    : contains(item.get("videotitle").getAsString(), keyword)) {
                matches.add(item);
            }
        }
        return matches;
    }

    /** The older search screen: star interviews, comedy, best of today, videos and Bajaate Raho matching the text. */
    private Map<String, Object> search(Map<String, String> form) {
        String query = field(form, "search").trim();
        JsonObject legacy = catalogue.getAsJsonObject("legacySearch");
        Map<String, Object> block = new LinkedHashMap<>();
        int found = 0;
        for (String list : new String[] {"star", "com", "best"}) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonObject clip : objects(legacy.getAsJsonArray(list))) {
                if (contains(clip.get("clip_title").getAsString(), query)
                        || contains(clip.get("description").getAsString(), query)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("clip_title", clip.get("clip_title").getAsString());
                    item.put("description", clip.get("description").getAsString());
                    item.put("post_image", image(clip.get("post_image").getAsString()));
                    item.put("high_mp3", clip.get("high_mp3").getAsString());
                    items.add(item);
                }
            }
            found += items.size();
            block.put(list, items);
        }
        List<Map<String, Object>> videos = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonObject video : allVideos()) {
            String videoid = video.get("videoid").getAsString();
            if (contains(video.get("videotitle").getAsString(), query) && seen.add(videoid)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("videotitle", video.get("videotitle").getAsString());
                item.put("video", video.get("video").getAsString());
                videos.add(item);
            }
        }
        found += videos.size();
        block.put("vidos", videos);
        List<Map<String, Object>> bajaate = new ArrayList<>();
        for (JsonObject item : objects(legacy.getAsJsonArray("bajaateRaho"))) {
            if (contains(item.get("title").getAsString(), query)) {
                Map<String, Object> slide = new LinkedHashMap<>();
                slide.put("title", item.get("title").getAsString());
                slide.put("picture", item.get("picture").getAsString());
                slide.put("url", item.get("url").getAsString());
                bajaate.add(slide);
            }
        }
        block.put("bajaateRaho", bajaate);
        Map<String, Object> reply = reply("1", found + " results for \"" + query + "\"");
        reply.put("data", List.of(block));
        return reply;
    }

    /** The Red Mike campaigns of the user's city, each saying whether this user has sent an entry. */
    private Map<String, Object> getRedMIkeCampaigns(Map<String, String> form) {
        String userid = field(form, "userid");
        JsonObject redMike = catalogue.getAsJsonObject("redMike");
        List<Map<String, Object>> campaigns = new ArrayList<>();
        for (JsonObject campaign : campaignsFor(userid)) {
            String redmikeid = campaign.get("redmikeid").getAsString();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("redmikeid", redmikeid);
            item.put("campaignname", campaign.get("campaignname").getAsString());
            item.put("question", campaign.get("question").getAsString());
            item.put("banner_image", image(campaign.get("banner_image").getAsString()));
            item.put("tandc", campaign.get("tandc").getAsString());
            item.put("isfileupload", campaign.get("isfileupload").getAsBoolean());
            item.put("answered", redMikeEntries.containsKey(userid + "|" + redmikeid));
            campaigns.add(item);
        }
        Map<String, Object> reply = campaigns.isEmpty()
                ? reply("0", "There is no Red Mike campaign in your city right now")
                : reply("1", campaigns.size() + " Red Mike campaigns");
        reply.put("thankyou", redMike.get("thankyou").getAsString());
        reply.put("data", campaigns);
        return reply;
    }

    /** Stores the user's Red Mike entry (multipart form), with the uploaded file's name and size. */
    private Map<String, Object> sendMail(Map<String, String> form, Map<String, Upload> uploads) {
        String userid = field(form, "userid");
        JsonObject campaign = null;
        for (JsonElement element : catalogue.getAsJsonObject("redMike").getAsJsonArray("campaigns")) {
            if (element.getAsJsonObject().get("redmikeid").getAsString().equals(field(form, "redmikeid"))) {
                campaign = element.getAsJsonObject();
            }
        }
        if (!users.containsKey(userid)) {
            return reply("0", "User not found");
        }
        if (campaign == null) {
            return reply("0", "Campaign not found");
        }
        for (String[] required : new String[][] {{"firstname", "first name"}, {"phone", "phone number"},
                {"email", "e-mail address"}, {"description", "answer"}}) {
            if (field(form, required[0]).trim().isEmpty()) {
                return reply("0", "Please fill in your " + required[1]);
            }
        }
        Upload upload = uploads.get("upload");
        if (upload == null && campaign.get("isfileupload").getAsBoolean()) {
            return reply("0", "Please upload a file");
        }
        RedMikeEntry entry = new RedMikeEntry();
        entry.firstname = field(form, "firstname");
        entry.lastname = field(form, "lastname");
        entry.phone = field(form, "phone");
        entry.email = field(form, "email");
        entry.description = field(form, "description");
        if (upload != null) {
            entry.filename = upload.filename;
            entry.size = upload.size;
        }
        redMikeEntries.put(userid + "|" + campaign.get("redmikeid").getAsString(), entry);
        return reply("1", "Thank you! Your entry for " + campaign.get("campaignname").getAsString()
                + (upload == null ? "" : " with " + upload.filename) + " has been received");
    }

    /** A new device token for a signed-in user, with the ARN token if the app sends one. */
    private Map<String, Object> updateDeviceToken(Map<String, String> form) {
        User user = users.get(field(form, "userid"));
        String devicetoken = field(form, "devicetoken");
        if (user == null) {
            return reply("0", "User not found");
        }
        if (devicetoken.isEmpty()) {
            return reply("0", "devicetoken is required");
        }
        user.devicetoken = devicetoken;
        if (!field(form, "arn_token").isEmpty()) {
            user.arnToken = field(form, "arn_token");
        }
        return reply("1", "Device token updated");
    }

    /** Turns the user's notifications on ("1") or off ("0"); data always holds the user's setting. */
    private Map<String, Object> updateSettings(Map<String, String> form) {
        String userid = field(form, "userid");
        String notification = field(form, "notification");
        User user = users.get(userid);
        Map<String, Object> reply;
        if (user == null) {
            reply = reply("0", "User not found");
        } else if (!isFlag(notification)) {
            reply = reply("0", "notification must be 1 or 0");
        } else {
            user.notification = notification;
            reply = reply("1", "Notifications turned " + (notification.equals("1") ? "on" : "off"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", userid);
        data.put("notification", user == null ? "" : user.notification);
        reply.put("data", List.of(data));
        return reply;
    }

    /**
     * The start banners of the user's city (all of them while the user has no city), active or
     * not, as the catalogue has them; success is a number in this reply.
     */
    private Map<String, Object> getStartBanner(Map<String, String> form) {
        User user = users.get(field(form, "userid"));
        List<Map<String, Object>> banners = new ArrayList<>();
        for (JsonObject banner : objects(catalogue.getAsJsonArray("startBanners"))) {
            boolean inCity = user == null || user.cityid == null;
            for (JsonElement city : banner.getAsJsonArray("cities")) {
                inCity |= user != null && city.getAsString().equals(user.cityid);
            }
            if (!inCity) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[] {"start_banner_id", "start_banner_name", "banner_title", "banner_text",
                    "action_text", "custom_link", "applink_type"}) {
                item.put(key, banner.get(key).getAsString());
            }
            item.put("start_banner_image", image(banner.get("start_banner_image").getAsString()));
            for (String key : new String[] {"custom_link_type", "category_id", "isactive"}) {
                item.put(key, banner.get(key).getAsInt());
            }
            banners.add(item);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", banners.isEmpty() ? 0 : 1);
        reply.put("message", banners.isEmpty() ? "No start banner" : banners.size() + " start banners");
        reply.put("method", "getStartBanner");
        reply.put("data", banners);
        return reply;
    }

    /** The quiz of a contest that has started, in the state of this user's answers. */
    private Map<String, Object> getContestquiz(Map<String, String> form) {
        String userid = field(form, "userid");
        JsonObject contest = contest(field(form, "contestid"));
        if (contest == null) {
            return reply("0", "Contest not found");
        }
        String contestid = contest.get("contestid").getAsString();
        if (contestStarts.get(contestid) > System.currentTimeMillis()) {
            return reply("0", contest.get("contesttitle").getAsString() + " has not started yet");
        }
        ContestEntry entry = contestEntries.get(userid + "|" + contestid);
        return contestReply(userid, contest, entry, contest.get("contesttitle").getAsString());
    }

    /**
     * Stores the user's answers (a JSON array of questionid with answerid, or answer for free
     * text) and answers with the quiz in its new state: the thank-you (1) until the contest's
     * results open, the results (2) after.
     */
    private Map<String, Object> saveContest(Map<String, String> form) {
        String userid = field(form, "userid");
        JsonObject contest = contest(field(form, "contestid"));
        if (!users.containsKey(userid)) {
            return reply("0", "User not found");
        }
        if (contest == null) {
            return reply("0", "Contest not found");
        }
        String contestid = contest.get("contestid").getAsString();
        String title = contest.get("contesttitle").getAsString();
        if (contestStarts.get(contestid) > System.currentTimeMillis()) {
            return reply("0", title + " has not started yet");
        }
        if (contestEntries.containsKey(userid + "|" + contestid)) {
            return reply("0", "You have already taken part in " + title);
        }
        JsonArray answers;
        try {
            answers = JsonParser.parseString(field(form, "answers")).getAsJsonArray();
        } catch (RuntimeException e) {
            return reply("0", "Your answers could not be read");
        }
        ContestEntry entry = new ContestEntry();
        for (JsonElement element : answers) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject answer = element.getAsJsonObject();
            JsonObject question = question(contest, text(answer, "questionid"));
            if (question == null) {
                continue;
            }
            String questionid = question.get("questionid").getAsString();
            if (question.get("questiontype").getAsInt() == 3) {
                if (!text(answer, "answer").trim().isEmpty()) {
                    entry.answers.put(questionid, text(answer, "answer").trim());
                }
            } else {
                for (JsonObject option : objects(question.getAsJsonArray("options"))) {
                    if (option.get("optId").getAsString().equals(text(answer, "answerid"))) {
                        entry.answers.put(questionid, text(answer, "answerid"));
                    }
                }
            }
        }
        if (entry.answers.isEmpty()) {
            return reply("0", "Please answer at least one question");
        }
        entry.firstname = field(form, "firstname");
        entry.lastname = field(form, "lastname");
        entry.phone = field(form, "phone");
        entry.email = field(form, "email");
        contestEntries.put(userid + "|" + contestid, entry);
        return contestReply(userid, contest, entry, "Thank you for taking part in " + title);
    }

    /**
     * The quiz as ContestPojo: isanswered 0 (questions), 1 (thank-you) or 2 (results). Only the
     * results show the correct options and each option's whole-number share of all users' votes.
     */
    private Map<String, Object> contestReply(String userid, JsonObject contest, ContestEntry entry, String message) {
        String contestid = contest.get("contestid").getAsString();
        int state = entry == null ? 0 : contestResults.get(contestid) <= System.currentTimeMillis() ? 2 : 1;
        User user = users.get(userid);
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("firstname", entry != null ? entry.firstname : user != null ? user.username : "");
        details.put("lastname", entry != null ? entry.lastname : "");
        details.put("phone", entry != null ? entry.phone : user != null ? user.mobile : "");
        details.put("email", entry != null ? entry.email : user != null ? user.email : "");
        List<Map<String, Object>> questions = new ArrayList<>();
        for (JsonObject question : objects(contest.getAsJsonArray("questions"))) {
            String questionid = question.get("questionid").getAsString();
            int type = question.get("questiontype").getAsInt();
            String chosen = entry == null ? null : entry.answers.get(questionid);
            List<JsonObject> options = objects(question.getAsJsonArray("options"));
            int[] shares = percentages(contestid, questionid, options);
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = 0; i < options.size(); i++) {
                JsonObject option = options.get(i);
                String optId = option.get("optId").getAsString();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("optId", optId);
                item.put("option", option.get("option").getAsString());
                item.put("answer", state == 2 && option.get("correct").getAsBoolean() ? 1 : 0);
                item.put("useranswer", optId.equals(chosen) ? 1 : 0);
                item.put("percentage", state == 2 ? shares[i] : 0);
                item.put("selected", false);
                items.add(item);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("questionid", questionid);
            item.put("question", question.get("question").getAsString());
            item.put("questiontype", type);
            item.put("options", items);
            item.put("answer", type != 3 && chosen != null ? chosen : "");
            item.put("answerText", type == 3 && chosen != null ? chosen : "");
            questions.add(item);
        }
        Map<String, Object> reply = reply("1", message);
        reply.put("isanswered", state);
        reply.put("thankyou", contest.get("thankyou").getAsString());
        reply.put("terms", contest.get("terms").getAsString());
        reply.put("contestdescription", contest.get("contestdescription").getAsString());
        reply.put("user", details);
        reply.put("questions", questions);
        return reply;
    }

    /** Each option's share of all users' votes on a question in whole percent, summing to 100 (largest remainder). */
    private int[] percentages(String contestid, String questionid, List<JsonObject> options) {
        int[] votes = new int[options.size()];
        int total = 0;
        for (Map.Entry<String, ContestEntry> entry : contestEntries.entrySet()) {
            if (!entry.getKey().endsWith("|" + contestid)) {
                continue;
            }
            String chosen = entry.getValue().answers.get(questionid);
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).get("optId").getAsString().equals(chosen)) {
                    votes[i]++;
                    total++;
                }
            }
        }
        int[] shares = new int[options.size()];
        if (total == 0) {
            return shares;
        }
        int left = 100;
        for (int i = 0; i < votes.length; i++) {
            shares[i] = votes[i] * 100 / total;
            left -= shares[i];
        }
        while (left > 0) {
            int best = 0;
            for (int i = 1; i < votes.length; i++) {
                if (votes[i] * 100 % total > votes[best] * 100 % total) {
                    best = i;
                }
            }
            shares[best]++;
            votes[best] = 0;
            left--;
        }
        return shares;
    }

    /**
     * What a push message's clip id names: with keyword "video" a video (VideoPayLoad: title,
     * thumbnail, URL), otherwise an audio clip (AudioPayLoad: title, description, image, MP3,
     * category id).
     */
    private Map<String, Object> pushNotificationData(Map<String, String> form) {
        String clipid = field(form, "clipid");
        Map<String, Object> payload = new LinkedHashMap<>();
        String title;
        if (field(form, "keyword").equals("video")) {
            JsonObject video = null;
            for (JsonObject item : allVideos()) {
                if (item.get("videoid").getAsString().equals(clipid)) {
                    video = item;
                }
            }
            if (video == null) {
                return reply("0", "Video not found");
            }
            title = video.get("videotitle").getAsString();
            payload.put("titledesc", title);
            payload.put("selectedWatchVideoImage", videoImage(video));
            payload.put("videoUrl", video.get("video").getAsString());
        } else {
            AudioClip clip = audioClip(clipid);
            if (clip == null) {
                return reply("0", "Clip not found");
            }
            title = clip.json.get("clip_title").getAsString();
            payload.put("selectedListenTitle", title);
            payload.put("selectedListenDesc", clip.json.get("description").getAsString());
            payload.put("selectedListenImage", image(clip.json.get("postimage").getAsString()));
            payload.put("selectedMP3", clip.json.get("high_mp3").getAsString());
            payload.put("selectedCategory", clip.categoryId);
        }
        Map<String, Object> reply = reply("1", title);
        reply.put("payload", payload);
        return reply;
    }

    /** data[0] = the audio category named by section (Listen, podcast or Must Listen) with that page of its clips. */
    private Map<String, Object> categoryPage(String method, Map<String, String> form) {
        Category category = categories.get(field(form, "section"));
        if (category == null || !isAudio(category.type)) {
            return reply("0", "Category not found");
        }
        Map<String, Object> item = audioCategory(field(form, "userid"), category.json, category.type, page(form));
        if (((List<?>) item.get("clips")).isEmpty()) {
            return reply("0", "No more episodes");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(item);
        Map<String, Object> reply = reply("1", "Page " + page(form) + " of " + category.name);
        reply.put("method", method);
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> audioCategory(String userid, JsonObject category, String type, int page) {
        return audioCategory(userid, category, type, objects(category.getAsJsonArray("clips")), page);
    }

    /** A category with one page of the given clips (all its clips, or those a search matched). */
    private Map<String, Object> audioCategory(String userid, JsonObject category, String type, List<JsonObject> clips,
                                              int page) {
        String categoryId = category.get("category_id").getAsString();
        String likeType = type.equals(LISTEN_TYPE) ? LISTEN_LIKE : PODCAST_LIKE;
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i : pageRange(page, CLIPS_PER_PAGE, clips.size())) {
            JsonObject clip = clips.get(i);
            String clipid = clip.get("clipid").getAsString();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("clipid", clipid);
            item.put("clip_title", clip.get("clip_title").getAsString());
            item.put("high_mp3", clip.get("high_mp3").getAsString());
            item.put("postimage", image(clip.get("postimage").getAsString()));
            item.put("description", clip.get("description").getAsString());
            item.put("podlike", likes.contains(userid + "|" + likeType + "|" + clipid) ? "1" : "0");
            items.add(item);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("category_name", category.get("category_name").getAsString());
        item.put("category_id", categoryId);
        item.put("category_image", image(category.get("category_image").getAsString()));
        item.put("episodecount", String.valueOf(clips.size()));
        item.put("category_description", category.get("category_description").getAsString());
        item.put("subscribed", subscribed(userid, type, categoryId));
        item.put("clips", items);
        return item;
    }

    private Map<String, Object> watchCategory(String userid, JsonObject category, int page) {
        String categoryId = category.get("categoryid").getAsString();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("categoryid", categoryId);
        item.put("catTitle", category.get("catTitle").getAsString());
        item.put("subscribed", subscribed(userid, WATCH_TYPE, categoryId));
        item.put("catData", videoPage(categoryId, objects(category.getAsJsonArray("videos")), page));
        return item;
    }

    /** One page of videos as clips (categoryid, videotitle, video) of the category they are shown under. */
    private static List<Map<String, Object>> videoPage(String categoryId, List<JsonObject> videos, int page) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i : pageRange(page, VIDEOS_PER_PAGE, videos.size())) {
            JsonObject video = videos.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("categoryid", categoryId);
            item.put("videotitle", video.get("videotitle").getAsString());
            item.put("video", video.get("video").getAsString());
            items.add(item);
        }
        return items;
    }

    private int subscribed(String userid, String type, String categoryId) {
        return subscriptions.contains(userid + "|" + type + "|" + categoryId) ? 1 : 0;
    }

    /** The user's subscribed categories, in catalogue order, as For You entries. */
    private List<Map<String, Object>> subscribedCategories(String userid) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Category category : categories.values()) {
            if (subscribed(userid, category.type, category.id) == 1) {
                items.add(forYouCategory(userid, category));
            }
        }
        return items;
    }

    /**
     * Up to RECOMMENDED categories the user has not subscribed to, taken in turn from the Listen,
     * Watch, podcast and live stream lists so every kind gets a place.
     */
    private List<Map<String, Object>> recommendedCategories(String userid) {
        List<List<Category>> pools = new ArrayList<>();
        for (String section : new String[] {"listen", "watch", "podcasts", "liveStreams"}) {
            List<Category> pool = new ArrayList<>();
            for (Category category : categories.values()) {
                if (category.section.equals(section) && subscribed(userid, category.type, category.id) == 0) {
                    pool.add(category);
                }
            }
            pools.add(pool);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (int round = 0; items.size() < RECOMMENDED; round++) {
            boolean any = false;
            for (List<Category> pool : pools) {
                if (round < pool.size() && items.size() < RECOMMENDED) {
                    items.add(forYouCategory(userid, pool.get(round)));
                    any = true;
                }
            }
            if (!any) {
                break;
            }
        }
        return items;
    }

    /** A category as the For You screen lists it; a live stream also carries its stream and the user's like. */
    private Map<String, Object> forYouCategory(String userid, Category category) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("category_name", category.name);
        item.put("category_id", category.id);
        item.put("category_type", Integer.parseInt(category.type));
        item.put("category_image", image(category.image));
        if (category.type.equals(LIVE_TYPE)) {
            item.put("onair_subscribe", String.valueOf(subscribed(userid, LIVE_TYPE, category.id)));
            item.put("is_onair_like", likes.contains(userid + "|" + LIVE_LIKE + "|" + category.id) ? "1" : "0");
            item.put("onair_desc", category.json.get("category_description").getAsString());
            item.put("onair_url", category.json.get("stream").getAsString());
        }
        item.put("playnow_text", category.type.equals(LIVE_TYPE) ? "Listen Live" : "Play Now");
        return item;
    }

    /** category_id, category_name and one page of the given videos under {@code key} ("clips" or "videos"). */
    private static Map<String, Object> videoCategory(Category category, List<JsonObject> videos, int page, String key) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("category_id", category.id);
        item.put("category_name", category.name);
        item.put(key, videoPage(category.id, videos, page));
        return item;
    }

    /** The Red Mike campaigns running in the user's city; all of them while the user has no city. */
    private List<JsonObject> campaignsFor(String userid) {
        User user = users.get(userid);
        List<JsonObject> campaigns = new ArrayList<>();
        for (JsonObject campaign : objects(catalogue.getAsJsonObject("redMike").getAsJsonArray("campaigns"))) {
            boolean inCity = user == null || user.cityid == null;
            for (JsonElement city : campaign.getAsJsonArray("cities")) {
                inCity |= user != null && city.getAsString().equals(user.cityid);
            }
            if (inCity) {
                campaigns.add(campaign);
            }
        }
        return campaigns;
    }

    /** An audio clip by id: from a Listen, podcast or Must Listen category, or a station's latest episodes. */
    private AudioClip audioClip(String clipid) {
        for (Category category : categories.values()) {
            if (!isAudio(category.type)) {
                continue;
            }
            for (JsonObject clip : objects(category.json.getAsJsonArray("clips"))) {
                if (clip.get("clipid").getAsString().equals(clipid)) {
                    String likeType = category.type.equals(LISTEN_TYPE) ? LISTEN_LIKE : PODCAST_LIKE;
                    return new AudioClip(clip, category.id, likeType);
                }
            }
        }
        for (JsonObject station : objects(catalogue.getAsJsonArray("stations"))) {
            for (JsonObject clip : objects(station.getAsJsonArray("episodes"))) {
                if (clip.get("clipid").getAsString().equals(clipid)) {
                    return new AudioClip(clip, station.get("channelId").getAsString(), PODCAST_LIKE);
                }
            }
        }
        return null;
    }

    /** Every video of the catalogue: the latest ones, then each video category's. */
    private List<JsonObject> allVideos() {
        List<JsonObject> videos = objects(catalogue.getAsJsonObject("watch").getAsJsonArray("latest"));
        for (Category category : categories.values()) {
            if (category.type.equals(WATCH_TYPE)) {
                videos.addAll(objects(category.json.getAsJsonArray("videos")));
            }
        }
        return videos;
    }

    /** A video's still: the YouTube thumbnail for a YouTube URL, otherwise an image named after the video. */
    private String videoImage(JsonObject video) {
        Matcher matcher = YOUTUBE_ID.matcher(video.get("video").getAsString());
        if (video.get("video").getAsString().contains("youtube") && matcher.find()) {
            return "http://img.youtube.com/vi/" + matcher.group(1) + "/0.jpg";
        }
        return image("watch/" + video.get("videoid").getAsString() + ".png");
    }

    private JsonObject contest(String contestid) {
        for (JsonObject contest : objects(catalogue.getAsJsonArray("contests"))) {
            if (contest.get("contestid").getAsString().equals(contestid)) {
                return contest;
            }
        }
        return null;
    }

    private static JsonObject question(JsonObject contest, String questionid) {
        for (JsonObject question : objects(contest.getAsJsonArray("questions"))) {
            if (question.get("questionid").getAsString().equals(questionid)) {
                return question;
            }
        }
        return null;
    }

    /** A member of a JSON object as text ("" when missing or null); numbers come back as their digits. */
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    /** Case-insensitive substring test; an empty keyword matches everything. */
    private static boolean contains(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static boolean isAudio(String type) {
        return type.equals(LISTEN_TYPE) || type.equals(PODCAST_TYPE);
    }

    /** The address of a catalogue picture, or "" where the catalogue names none. */
    private String image(String path) {
        return path.isEmpty() ? "" : catalogue.get("imageBase").getAsString() + path;
    }

    /** The indexes of page {@code page} (from 1) of a list of {@code size}; empty past the end. */
    private static List<Integer> pageRange(int page, int perPage, int size) {
        List<Integer> range = new ArrayList<>();
        for (int i = (page - 1) * perPage; page > 0 && i < Math.min(page * perPage, size); i++) {
            range.add(i);
        }
        return range;
    }

    /** The form's page number; missing or not a number counts as page 1. */
    private static int page(Map<String, String> form) {
        try {
            return Integer.parseInt(field(form, "page"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private JsonObject city(String cityid) {
        for (JsonElement element : catalogue.getAsJsonArray("cities")) {
            if (element.getAsJsonObject().get("cityid").getAsString().equals(cityid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private User newUser(String logintype) {
        User user = new User();
        user.userid = String.valueOf(++lastUserId);
        user.logintype = logintype;
        users.put(user.userid, user);
        return user;
    }

    /** Stores the device fields a sign-up sends; a missing arn_token gets one made for the user. */
    private void registerDevice(User user, Map<String, String> form) {
        user.devicetoken = field(form, "devicetoken");
        user.devicetype = field(form, "devicetype");
        if (!field(form, "arn_token").isEmpty()) {
            user.arnToken = field(form, "arn_token");
        } else if (user.arnToken.isEmpty()) {
            user.arnToken = "arn:backend:endpoint/" + user.userid + "/" + Integer.toHexString(random.nextInt());
        }
    }

    private Map<String, Object> signUpReply(User user, String message) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", user.userid);
        data.put("username", user.username);
        data.put("email", user.email);
        data.put("notification", user.notification);
        data.put("mobileVerification", user.mobileVerification);
        Map<String, Object> reply = reply("1", message);
        reply.put("api_arn_token", user.arnToken);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> reply(String success, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("message", message);
        return reply;
    }

    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    private static boolean isFlag(String value) {
        return value.equals("0") || value.equals("1");
    }
}
