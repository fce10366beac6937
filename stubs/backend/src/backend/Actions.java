// Stand-in for the app backend's actions: what index.php / contest.php answer, by the form field "method".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The backend's actions over the seed catalogue and the in-memory state (users, OTPs, verified
 * numbers, subscriptions, likes, contest reminders). Each action reads its form fields and returns
 * the reply as maps and lists for Gson. Every reply carries a non-null "success" and "message",
 * because the app logs them. Paged actions count pages from 1 and answer success "0" past the last.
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
    private static final String LISTEN_TYPE = "1";
    private static final String WATCH_TYPE = "2";
    private static final String PODCAST_TYPE = "4";
    private static final String LISTEN_LIKE = "1";
    private static final String PODCAST_LIKE = "3";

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

    Actions(JsonObject catalogue) {
        this.catalogue = catalogue;
        long now = System.currentTimeMillis();
        for (JsonElement element : catalogue.getAsJsonArray("contests")) {
            JsonObject contest = element.getAsJsonObject();
            contestStarts.put(contest.get("contestid").getAsString(),
                    now + contest.get("startsInSeconds").getAsLong() * 1000);
        }
    }

    synchronized Object dispatch(String script, String method, Map<String, String> form) {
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
                default:
                    break;
            }
        } else if (script.equals("contest.php") && method != null) {
            switch (method) {
                case "contestNotify":
                    return contestNotify(form);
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
        long now = System.currentTimeMillis();
        List<Map<String, Object>> contests = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("contests")) {
            JsonObject contest = element.getAsJsonObject();
            String contestid = contest.get("contestid").getAsString();
            long secondsLeft = (contestStarts.get(contestid) - now + 999) / 1000;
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
            contests.add(item);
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

    /** data[0] = the audio category named by section with the requested page of its clips. */
    private Map<String, Object> categoryPage(String method, Map<String, String> form) {
        String section = field(form, "section");
        JsonObject category = null;
        String type = null;
        for (String[] kind : new String[][] {{"listen", LISTEN_TYPE}, {"podcasts", PODCAST_TYPE}}) {
            for (JsonElement element : catalogue.getAsJsonArray(kind[0])) {
                if (element.getAsJsonObject().get("category_id").getAsString().equals(section)) {
                    category = element.getAsJsonObject();
                    type = kind[1];
                }
            }
        }
        if (category == null) {
            return reply("0", "Category not found");
        }
        Map<String, Object> item = audioCategory(field(form, "userid"), category, type, page(form));
        if (((List<?>) item.get("clips")).isEmpty()) {
            return reply("0", "No more episodes");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(item);
        Map<String, Object> reply = reply("1", "Page " + page(form) + " of " + category.get("category_name").getAsString());
        reply.put("method", method);
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> audioCategory(String userid, JsonObject category, String type, int page) {
        String categoryId = category.get("category_id").getAsString();
        JsonArray clips = category.getAsJsonArray("clips");
        String likeType = type.equals(LISTEN_TYPE) ? LISTEN_LIKE : PODCAST_LIKE;
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i : pageRange(page, CLIPS_PER_PAGE, clips.size())) {
            JsonObject clip = clips.get(i).getAsJsonObject();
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
        JsonArray videos = category.getAsJsonArray("videos");
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i : pageRange(page, VIDEOS_PER_PAGE, videos.size())) {
            JsonObject video = videos.get(i).getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("categoryid", categoryId);
            item.put("videotitle", video.get("videotitle").getAsString());
            item.put("video", video.get("video").getAsString());
            items.add(item);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("categoryid", categoryId);
        item.put("catTitle", category.get("catTitle").getAsString());
        item.put("subscribed", subscribed(userid, WATCH_TYPE, categoryId));
        item.put("catData", items);
        return item;
    }

    private int subscribed(String userid, String type, String categoryId) {
        return subscriptions.contains(userid + "|" + type + "|" + categoryId) ? 1 : 0;
    }

    private String image(String path) {
        return catalogue.get("imageBase").getAsString() + path;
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
