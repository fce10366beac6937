/*
 * Holds one notification audio response as plain state: the outer object carries the status int
 * and message, and the inner Payload carries the clip's five text fields. Nothing here parses,
 * checks or copies data; each setter stores its argument and each getter returns that same
 * reference.
 */
package dev.torrerix.android.redfm.webServices;

/**
 * Response of getAudioPayload (method pushNotificationData): the audio clip a notification points
 * to. success is an int, 1 when payload is filled.
 */
public class AudioPayLoad {

    /**
     * With no initializer, an absent value reads as 0, so a response that omits success looks the
     * same as one that sends 0.
     */
    private int success;
    private String message;
    /**
     * Stays null until set, so reading a field of it without a null check throws a
     * NullPointerException when the response carried no payload.
     */
    private Payload payload;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    /**
     * Title, description, image, stream address and category of the clip.
     */
    public class Payload {

        private String selectedListenTitle;
        private String selectedListenDesc;
        private String selectedListenImage;
        /**
         * The stream address is a plain string; nothing here checks its form.
         */
        private String selectedMP3;
        private String selectedCategory;

        public String getSelectedListenTitle() {
            return selectedListenTitle;
        }

        public void setSelectedListenTitle(String selectedListenTitle) {
            this.selectedListenTitle = selectedListenTitle;
        }

        public String getSelectedListenDesc() {
            return selectedListenDesc;
        }

        public void setSelectedListenDesc(String selectedListenDesc) {
            this.selectedListenDesc = selectedListenDesc;
        }

        public String getSelectedListenImage() {
            return selectedListenImage;
        }

        public void setSelectedListenImage(String selectedListenImage) {
            this.selectedListenImage = selectedListenImage;
        }

        public String getSelectedMP3() {
            return selectedMP3;
        }

        public void setSelectedMP3(String selectedMP3) {
            this.selectedMP3 = selectedMP3;
        }

        public String getSelectedCategory() {
            return selectedCategory;
        }

        public void setSelectedCategory(String selectedCategory) {
            this.selectedCategory = selectedCategory;
        }
    }
}
