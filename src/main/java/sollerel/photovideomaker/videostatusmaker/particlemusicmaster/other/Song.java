/*
 * Plain value holder whose six fields follow the song table's column order; the constructor only
 * copies its arguments, and the fields are package-private.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other;

public class Song {
    int Id;
    int Cat_Id;
    String sound_name;
    String sound_url;
    String sound_full_url;
    String sound_size;

    public Song(int id, int cat_id, String sound_name, String sound_url, String sound_full_url,String sound_size) {
        super();
        this.Id = id;
        this.Cat_Id = cat_id;
        this.sound_name = sound_name;
        this.sound_url = sound_url;
        this.sound_full_url = sound_full_url;
        this.sound_size = sound_size;
    }

}
