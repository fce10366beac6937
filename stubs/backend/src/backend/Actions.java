// Stand-in for the app backend's actions: what index.php / contest.php answer, by the form field "method".
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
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
 * numbers). Each action reads its form fields and returns the reply as maps and lists for Gson.
 * Every reply carries a non-null "success" and "message", because the app logs them.
 */
final class Actions {

    private static final Pattern MOBILE = Pattern.compile("\\+91\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int MAX_RESEND = 3;

    private final JsonObject catalogue;
    private final Random random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Set<String> verifiedNumbers = new HashSet<>();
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
