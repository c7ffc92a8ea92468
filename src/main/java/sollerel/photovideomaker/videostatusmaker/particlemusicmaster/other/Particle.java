package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other;

/**
 * Plain holder matching the columns of the particle table; flag marks the rows the grid builds
 * first in each group of three.
 */
public class Particle {
    public int id;
    public int category_id;
    public String theme_name;
    public String prefab_name;
    public String thumb_url;
    public String particle_url;
    public String theme_url;
    /**
     * Stored as given; this class does not check or interpret it.
     */
    public int flag;

    /**
     * Arguments follow the column order. Swapping two of the String parameters still compiles.
     */
    public Particle(int id, int category_id, String theme_name, String prefab_name, String thumb_url, String particle_url, String theme_url, int flag) {
        this.id = id;
        this.category_id = category_id;
        this.theme_name = theme_name;
        this.prefab_name = prefab_name;
        this.thumb_url = thumb_url;
        this.particle_url = particle_url;
        this.theme_url = theme_url;
        this.flag = flag;
    }
}
