/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "sollerel.photovideomaker.videostatusmaker.particlemusicmaster.permission.C2D_MESSAGE";
    }
}
