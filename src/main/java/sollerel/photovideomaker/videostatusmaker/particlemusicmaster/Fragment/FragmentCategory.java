package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

/** Home's category screens; a screen that opens the chosen theme implements OpenPreviewScreen. */
public class FragmentCategory {

    /**
     * Implemented by a screen that opens the chosen theme's preview.
     */
    public interface OpenPreviewScreen {
        void openPreviewScreen();
    }
}
