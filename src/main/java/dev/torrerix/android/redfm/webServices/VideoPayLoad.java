/*
 * Maps the reply to a video notification's payload request: an int status, a message and one
 * Payload object with the video's title, thumbnail and address. Because success is an int here, a
 * missing key reads as 0 rather than null, so a check against 1 treats it as a failure.
 */
package dev.torrerix.android.redfm.webServices;

/**
 * Response of getVideoPayload (method pushNotificationData, keyword video): the video a
 * notification points to. success is an int, 1 when payload is filled.
 */
public class VideoPayLoad {

    private int success;
    private String message;
    /**
     * A single object rather than a list, left null when the key is absent; check it before
     * reading the video fields.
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
     * Title, thumbnail and address of the video.
     */
    public class Payload {

        /**
         * These names, the camel-case selectedWatchVideoImage and videoUrl included, are the JSON
         * keys Gson matches, so they have to keep their exact spelling.
         */
        private String titledesc;
        private String selectedWatchVideoImage;
        private String videoUrl;

        public String getTitledesc() {
            return titledesc;
        }

        public void setTitledesc(String titledesc) {
            this.titledesc = titledesc;
        }

        public String getSelectedWatchVideoImage() {
            return selectedWatchVideoImage;
        }

        public void setSelectedWatchVideoImage(String selectedWatchVideoImage) {
            this.selectedWatchVideoImage = selectedWatchVideoImage;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
