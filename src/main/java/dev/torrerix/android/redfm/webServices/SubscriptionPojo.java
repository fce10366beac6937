/*
 * Holds the response to a subscription request: a message, a method name, an integer success flag
 * and one Data object. Data records the category id and type, a subscribed flag and the user id,
 * plus two lists of ForYouPojo.ForYouCategory, one for subscribed categories and one for
 * recommended ones. The two toString methods chain, so printing the outer object also prints Data
 * and, through ArrayList.toString, every category in both lists. Data is a non-static inner class
 * tied to an enclosing SubscriptionPojo.
 */
package dev.torrerix.android.redfm.webServices;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscriptionPojo implements Serializable {

    private String message,method;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    private Data data;
    private int success;

    @Override
    public String toString() {
        // Prints "data=null" when no Data was set; otherwise it defers to Data.toString.
        return "SubscriptionPojo{" +
                "message='" + message + '\'' +
                ", data=" + data +
                ", method='" + method + '\'' +
                ", success=" + success +
                '}';
    }

    public class Data implements Serializable {

        @Override
        public String toString() {
            // Only the String fields are quoted; the int fields and the lists print unquoted, and
            // a missing list prints as null.
            return "Data{" +
                    "category_id='" + category_id + '\'' +
                    ", category_type=" + category_type +
                    ", subscribed=" + subscribed +
                    ", userid='" + userid + '\'' +
                    ", subscribed_cat=" + subscribed_cat +
                    ", recommended=" + recommended +
                    '}';
        }

        private String category_id;

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public int getCategory_type() {
            return category_type;
        }

        public void setCategory_type(int category_type) {
            this.category_type = category_type;
        }

        public int getSubscribed() {
            return subscribed;
        }

        public void setSubscribed(int subscribed) {
            this.subscribed = subscribed;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        /**
         * Returns the live list, so adding or removing categories through it changes this object.
         */
        public ArrayList<ForYouPojo.ForYouCategory> getSubscribed_cat() {
            return subscribed_cat;
        }

        public void setSubscribed_cat(ArrayList<ForYouPojo.ForYouCategory> subscribed_cat) {
            this.subscribed_cat = subscribed_cat;
        }

        public ArrayList<ForYouPojo.ForYouCategory> getRecommended() {
            return recommended;
        }

        public void setRecommended(ArrayList<ForYouPojo.ForYouCategory> recommended) {
            this.recommended = recommended;
        }

        private int category_type;
        private int subscribed;
        private String userid;

        /**
         * Both lists are null until set; an empty list and a missing one are different states to a
         * reader that checks for null.
         */
        private ArrayList<ForYouPojo.ForYouCategory> subscribed_cat;
        private ArrayList<ForYouPojo.ForYouCategory> recommended;
    }
}
