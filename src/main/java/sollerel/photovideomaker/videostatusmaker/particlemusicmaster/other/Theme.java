/*
 * Serializable value holder for one theme, with public fields set once by the constructor. The
 * constructor takes is_ad third, before the name, which differs from the field order, so callers
 * must pass arguments in constructor order. Views and Likes stay strings, as in the theme table.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other;

import java.io.Serializable;

public class Theme implements Serializable {
    public int Id;
    public int Cat_Id;
    public String Theme_Name;
    public String Thumnail_Big;
    public String Thumnail_Small;
    public String SoundFile;
    public String sound_size;
    public String GameobjectName;
    public int is_Ad;
    public int Theme_Id;
    public String Views;
    public String Likes;

    public Theme(int id, int cat_id, int is_ad, String theme_name, String thumnail_big, String thumnail_small, String soundFile, String sound_size, String gameobjectName, int themeid, String views, String likes) {
        super();
        this.Id = id;
        this.Cat_Id = cat_id;
        this.is_Ad = is_ad;
        this.Theme_Name = theme_name;
        this.Thumnail_Big = thumnail_big;
        this.Thumnail_Small = thumnail_small;
        this.SoundFile = soundFile;
        this.sound_size = sound_size;
        this.GameobjectName = gameobjectName;
        this.Theme_Id = themeid;
        this.Views = views;
        this.Likes = likes;
    }
}
