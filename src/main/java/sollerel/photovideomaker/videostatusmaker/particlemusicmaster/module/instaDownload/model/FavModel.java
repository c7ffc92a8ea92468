/*
 * Holds one user's pk, names and profile picture fields. They are set once by the constructor and
 * only read through getters afterwards.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model;

/**
 * A favourite user, as stored in the favourites table.
 */
public class FavModel {
  /**
   * Has the same names and types as UserModel's fields, so each value can be copied across from
   * one to the other without conversion.
   */
  private long pk;
  private String username;
  private String full_name;
  private String profile_pic_url;
  private String profile_pic_id;

  public FavModel(long pk, String username, String full_name, String profile_pic_url, String profile_pic_id) {
    this.pk = pk;
    this.username = username;
    this.full_name = full_name;
    this.profile_pic_url = profile_pic_url;
    this.profile_pic_id = profile_pic_id;
  }

  public long getPk() {
    return pk;
  }

  public String getUsername() {
    return username;
  }

  public String getFull_name() {
    return full_name;
  }

  public String getProfile_pic_url() {
    return profile_pic_url;
  }

  public String getProfile_pic_id() {
    return profile_pic_id;
  }
}
