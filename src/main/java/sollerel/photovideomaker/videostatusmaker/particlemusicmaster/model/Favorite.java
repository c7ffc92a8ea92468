/*
 * Plain data holder for an int id, a byte array and a string video id, each exposed through an
 * unchecked getter and setter.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.model;

public class Favorite {
    public static final String FAV_ID = "fav_id";

    public static final String FAV_OBJECT = "fav_object";
    public static final String FAV_VIDEO_ID = "fav_video_id";
    int id;
    byte[] object;
    String video_id;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public byte[] getObject() {
        return this.object;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array show through getObject.
     */
    public void setobject(byte[] object) {
        this.object = object;
    }

    public String getVideo_id() {
        return this.video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
}
