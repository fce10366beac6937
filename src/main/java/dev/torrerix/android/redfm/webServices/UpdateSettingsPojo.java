/*
 * Holds the updateSettings reply as Gson fills it: status text, a message and a list of Data
 * entries, each pairing a user id with that user's notification flag. Only Data overrides
 * toString, so logging the list of entries prints readable values.
 */
package dev.torrerix.android.redfm.webServices;

import java.util.ArrayList;

/**
 * Response of updateSettings: the status and the settings now stored for the user.
 */
public class UpdateSettingsPojo {

    private String success;
    private String message;
    /**
     * Null when the reply omits the key, so check it before reading an entry.
     */
    private ArrayList<Data> data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * The stored notification setting of one user, "1" on and "0" off.
     */
    public class Data {

        private String userid;
        private String notification;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getNotification() {
            return notification;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        @Override
        public String toString() {
            // For userid 42 and notification 1 this gives Data{userid='42', notification='1'}; a
            // null field prints as null inside the quotes.
            return "Data{" +
                    "userid='" + userid + '\'' +
                    ", notification='" + notification + '\'' +
                    '}';
        }
    }
}
