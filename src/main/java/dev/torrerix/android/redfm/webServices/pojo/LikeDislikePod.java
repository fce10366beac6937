package dev.torrerix.android.redfm.webServices.pojo;

/**
 * Response of updateLikeAndDislike (method podLikeCount). ispodLike is the like state now stored
 * for the clip or stream, "1" liked and "0" not.
 */
public class LikeDislikePod {

    private String success;
    private String message;
    private String ispodLike;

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

    public String getIspodLike() {
        return ispodLike;
    }

    public void setIspodLike(String ispodLike) {
        this.ispodLike = ispodLike;
    }
}
