package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

/** The bridge between the Android screens and the Unity engine, and the content server's addresses. */
public class AndroidPlugin {
    /** Prefix of the content server's media paths; set from the base_url setting at start. */
    public static String BaseUrl;
}
