/*
 * Stores the app's data in one SQLite file: category, theme, song and particle rows, their
 * download records, creations, cropped-image paths, a one-row token table and favorites. Every
 * method except the three favorite methods that open the database themselves first calls checkdb,
 * which opens the static connection once and reuses it. Methods then run plain SQL, binding text
 * values as ? arguments and putting int values straight into the SQL. The check, page and token
 * methods close their own cursors and return a value. onUpgrade drops most tables and then reruns
 * onCreate, whose IF NOT EXISTS clauses leave the kept tables as they are.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.model.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for the single "sollerel" SQLite file; query methods share one static connection and
 * return live cursors the caller must close.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on a device whose file has an
     * older version, for example going from 5 to 6, which drops and recreates the tables listed
     * there.
     */
    public static final String DATABASE_NAME = "sollerel";
    public static final int DATABASE_VERSION = 6;
    /**
     * Static, so all instances share it; each fetch method overwrites it with its newest result,
     * so it only ever refers to the most recently returned cursor.
     */
    public static Cursor cursor;
    /**
     * Static handle that checkdb opens lazily, so once opened it is reused by every instance
     * instead of each call asking the helper again.
     */
    public static SQLiteDatabase db;
    String text;

    /**
     * Passing a null cursor factory gives SQLite's default cursors; no file is opened here, the
     * first getWritableDatabase call creates it and runs onCreate.
     */
    public DatabaseManager(Context con) {
        super(con, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String query = "CREATE TABLE IF NOT EXISTS category(Id INTEGER, Cat_Name TEXT, Cat_img TEXT, selected_Cat_img TEXT, page INTEGER, Back_img TEXT, selected_Back_img TEXT)";
            db.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS theme(Id INTEGER, Cat_Id INTEGER, App_Version TEXT, Theme_Name TEXT, Thumnail_Big TEXT, Thumnail_Small TEXT, SoundFile TEXT, sound_size TEXT, GameobjectName TEXT, Is_Preimum TEXT, Theme_Counter TEXT, isNewRealise TEXT, Theme_Id INTEGER, views TEXT, likes TEXT)";
            db.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS songcategory(Id INTEGER,Cat_Name TEXT,page INTEGER)";
            db.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS song(id INTEGER,Cat_Id INTEGER,sound_name TEXT,sound_url TEXT,sound_full_url TEXT,sound_size TEXT)";
            db.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS songdownloads(id INTEGER,sound TEXT,url TEXT,catid INTEGER)";
            db.execSQL(query);
            // id is the last column and autoincrements, so insertcreation names its three columns
            // and lets SQLite generate id; newer rows get larger ids, which getcreation's
            // descending sort relies on.
            query = "CREATE TABLE IF NOT EXISTS creations(themeid INTEGER,tname TEXT,filepath TEXT,id INTEGER PRIMARY KEY AUTOINCREMENT)";
            db.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS downloads(themeid INTEGER,sound TEXT,image TEXT,tname TEXT,oname TEXT,iurl TEXT,surl TEXT)";
            db.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS ctheme(themeid INTEGER,sound TEXT,image TEXT,tname TEXT,oname TEXT,Theme_Id INTEGER)";
            db.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS apps(id INTEGER,name TEXT,url TEXT,logo TEXT,status INTEGER)";
            db.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS images(bucket TEXT,image TEXT)";
            db.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS anims(id INTEGER)";
            db.execSQL(query);
            // Holds one token row at a time because inserttoken deletes everything before
            // inserting.
            query = "CREATE TABLE IF NOT EXISTS ftoken(id INTEGER PRIMARY KEY AUTOINCREMENT,androidid TEXT,token TEXT)";
            db.execSQL(query);
            // status and cpath are set separately: insertcropimages writes both, updatecropimages
            // later replaces cpath by id.
            query = "CREATE TABLE IF NOT EXISTS cropimages(id INTEGER PRIMARY KEY AUTOINCREMENT,ipath TEXT,cpath TEXT,status INTEGER)";
            db.execSQL(query);

            query = "CREATE TABLE IF NOT EXISTS particlecategory(category_id INTEGER,category_name TEXT,icon_url TEXT)";
            db.execSQL(query);

            query = "CREATE TABLE IF NOT EXISTS particle(id INTEGER,category_id INTEGER,theme_name TEXT,prefab_name TEXT,theme_url TEXT,thumb_url TEXT,particle_url TEXT)";
            db.execSQL(query);

            query = "CREATE TABLE IF NOT EXISTS particledownloads(id INTEGER,category_id INTEGER,theme_name TEXT,prefab_name TEXT,thumb TEXT,particle TEXT,thumb_url TEXT,particle_url TEXT)";
            db.execSQL(query);

            // fav_id autoincrements, so InsertFavorite only supplies the other two columns.
            query = "CREATE TABLE IF NOT EXISTS favorite(fav_id INTEGER PRIMARY KEY AUTOINCREMENT,fav_video_id INTEGER,fav_object TEXT)";
            db.execSQL(query);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            try {
                String query;
                query = "DROP TABLE IF EXISTS category";
                db.execSQL(query);
                query = "DROP TABLE IF EXISTS theme";
                db.execSQL(query);
                query = "DROP TABLE IF EXISTS songcategory";
                db.execSQL(query);
                query = "DROP TABLE IF EXISTS song";
                db.execSQL(query);
                query = "DROP TABLE IF EXISTS ctheme";
                db.execSQL(query);
                query = "DROP TABLE IF EXISTS apps";
                db.execSQL(query);
                query = "DROP TABLE IF EXISTS images";
                db.execSQL(query);
                query = "DROP TABLE IF EXISTS anims";
                db.execSQL(query);
                query = "DROP TABLE IF EXISTS cropimages";
                db.execSQL(query);
                query = "DROP TABLE IF EXISTS favorite";
                db.execSQL(query);
            } catch (Exception e) {
            }
        }
        // Runs whether the drops succeeded or not, so any dropped table is recreated empty while
        // the kept tables are left alone by IF NOT EXISTS.
        onCreate(db);
    }




    /**
     * Every method that uses the static handle calls this first; on first use getWritableDatabase
     * also creates or upgrades the file.
     */
    public void checkdb() {
        // The favorite methods close the shared helper database, so reopen it when needed
        if (db == null || !db.isOpen()) {
            db = this.getWritableDatabase();
        }
    }

    public Cursor featchCatagarytable() {
        checkdb();
        // The cursor is positioned before the first row; callers move it and close it, and the
        // static field keeps pointing at it until the next fetch.
        cursor = db.rawQuery("select * from category", null);
        return cursor;
    }

    public Cursor featchSongCatagarytable() {
        checkdb();
        cursor = db.rawQuery("select * from songcategory", null);
        return cursor;
    }

    public Cursor featchparticleCatagarytable() {
        checkdb();
        cursor = db.rawQuery("select * from particlecategory", null);
        return cursor;
    }

    public Cursor featchThemetable(int cat) {
        checkdb();
        // cat is an int, so it goes into the SQL as a number and the comparison is numeric against
        // Cat_Id.
        cursor = db.rawQuery("select * from theme where Cat_Id=" + cat, null);
        return cursor;
    }

    public Cursor featchParticletable(int cat) {
        checkdb();
        // The value is quoted, but SQLite applies the column's INTEGER affinity to the text
        // literal, so '3' still matches rows whose category_id is 3.
        cursor = db.rawQuery("select * from particle where category_id='" + cat + "'", null);
        return cursor;
    }

    public Cursor featchSongtable(int cat) {
        checkdb();
        cursor = db.rawQuery("select * from song where Cat_Id=" + cat, null);
        return cursor;
    }

    public void insertcatagorytable(int Id, String Cat_Name, String Cat_img, String selected_Cat_img, int page, String Back_img, String selected_Back_img) {
        checkdb();
        // Id and page are put in as numbers at positions 1 and 5; the five array values fill the ?
        // slots in order, so Cat_Name becomes column 2 and selected_Back_img column 7.
        String query = "insert into category values(" + Id + ",?,?,?," + page + ",?,?)";
        db.execSQL(query, new Object[]{Cat_Name, Cat_img, selected_Cat_img, Back_img, selected_Back_img});
    }

    public void insertAPPS(int id, String name, String url, String logo, int status) {
        checkdb();
        // id and status sit at positions 1 and 5 of the apps columns, with name, url and logo
        // bound between them.
        String query = "insert into apps values(" + id + ",?,?,?," + status + ")";
        db.execSQL(query, new Object[]{name, url, logo});
    }

    public void insertSONGcatagorytable(int Id, String Cat_Name, int page) {
        checkdb();
        // page is stored as given; increpage later bumps it by one.
        String query = "insert into songcategory values(" + Id + ",?," + page + ")";
        db.execSQL(query, new Object[]{Cat_Name});
    }

    public void insertParticlecatagorytable(int category_id, String category_name, String category_icon_url) {
        checkdb();
        String query = "insert into particlecategory values(" + category_id + ",?,?)";
        db.execSQL(query, new Object[]{category_name, category_icon_url});
    }

    public void insertcreation(int themeid, String tname, String filepath) {
        checkdb();
        // Naming the columns lets the autoincrement id be generated instead of supplied.
        String query = "insert into creations(themeid,tname,filepath) values(" + themeid + ",?,?)";
        db.execSQL(query, new Object[]{tname, filepath});
    }

    public void insertthemetable(int Id, int Cat_Id, String App_Version, String Theme_Name, String Thumnail_Big, String Thumnail_Small, String SoundFile, String sound_size, String GameobjectName, String Is_Preimum, String Theme_Counter, String isNewRealise, int Theme_id, String views, String likes) {
        checkdb();
        // Id, Cat_Id and Theme_id are put in as numbers at positions 1, 2 and 13; the twelve bound
        // values fill the other slots in order, so App_Version lands in column 3, isNewRealise in
        // 12, views in 14 and likes in 15.
        String query = "insert into theme values(" + Id + "," + Cat_Id + ",?,?,?,?,?,?,?,?,?,?," + Theme_id + ",?,?)";
        db.execSQL(query, new Object[]{App_Version, Theme_Name, Thumnail_Big, Thumnail_Small, SoundFile, sound_size, GameobjectName, Is_Preimum, Theme_Counter, isNewRealise, views, likes});
    }

    public void insertsong(int id, int catid, String sound, String url, String surl, String ssize) {
        checkdb();
        // Positional: id and catid first, then sound_name, sound_url, sound_full_url and
        // sound_size in the song table's column order.
        String query = "insert into song VALUES(" + id + "," + catid + ",?,?,?,?)";
        db.execSQL(query, new Object[]{sound, url, surl, ssize});
    }

    public void insertparticle(int id, int catid, String theme_name, String prefab_name, String theme_url, String thumb_url, String particle_url) {
        checkdb();
        // The five bound strings map to theme_name, prefab_name, theme_url, thumb_url and
        // particle_url in that order.
        String query = "insert into particle VALUES(" + id + "," + catid + ",?,?,?,?,?)";
        db.execSQL(query, new Object[]{theme_name, prefab_name, theme_url, thumb_url, particle_url});
    }


    public void insertdownloads(int tid, String sound, String image, String tname, String oname, String iurl, String surl) {
        checkdb();
        // Deleting first means this method leaves at most one downloads row per theme id, so
        // saving a theme again replaces its earlier row.
        String query = "delete from downloads where themeid=" + tid;
        db.execSQL(query);
        query = "insert into downloads values(" + tid + ",?,?,?,?,?,?)";
        db.execSQL(query, new Object[]{sound, image, tname, oname, iurl, surl});
    }

    public void insertparticledownloads(
            int id,
            int category_id,
            String theme_name,
            String prefab_name,
            String thumb,
            String particle,
            String themeurl,
            String particleurl
    ) {
        checkdb();
        // Same replace-by-key step as insertdownloads, keyed on the particle id only.
        String query = "delete from particledownloads where id=" + id;
        db.execSQL(query);
        // id and category_id are put in as numbers; the six bound strings fill thumb_name onward
        // in column order, ending with particle_url.
        query = "insert into particledownloads values(" +
                id + "," +
                category_id + ",?,?,?,?,?,?)";
        db.execSQL(query, new Object[]{
                theme_name,
                prefab_name,
                thumb,
                particle,
                themeurl,
                particleurl});

    }

    public void insertsongdownloads(int id, String sound, String url, int cat) {
        checkdb();
        // The delete matches id alone, although checksong looks rows up by id and catid together.
        String query = "delete from songdownloads where id =" + id;
        db.execSQL(query);
        query = "insert into songdownloads values(" + id + ",?,?," + cat + ")";
        db.execSQL(query, new Object[]{sound, url});
    }

    public void inserttoken(String adid, String token) {
        checkdb();
        // Emptying the table first keeps exactly one row after the insert, which is the row
        // gettoken reads.
        String query = "delete from ftoken";
        db.execSQL(query);
        query = "insert into ftoken(androidid,token) values(?,?)";
        db.execSQL(query, new Object[]{adid, token});
    }

    public void insertcropimages(String ipath, String cpath, int status) {
        checkdb();
        // status goes in as a number; id is generated, so the new row has the largest id, which
        // removelastcropimages relies on.
        String query = "insert into cropimages(ipath,cpath,status) values(?,?," + status + ")";
        db.execSQL(query, new Object[]{ipath, cpath});
    }

    public void updatecropimages(int id, String cpath) {
        checkdb();
        // Changes only cpath; a missing id matches no row and changes nothing.
        String query = "update cropimages set cpath=? where id=" + id;
        db.execSQL(query, new Object[]{cpath});
    }

    /**
     * Reads column 2, which is cpath given the order id, ipath, cpath, status, and returns true
     * only when cpath equals the empty string (case is irrelevant for an empty value). It expects
     * a row with this id to exist, since it reads the first row straight after moveToFirst.
     */
    public boolean checkcropedpimages(int id) {
        checkdb();
        boolean status;
        String query = "select * from cropimages where id=" + id;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        String checkdata = cursor.getString(2);
        if (checkdata.equalsIgnoreCase("")) {
            status = true;
        } else {
            status = false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    public void setcurrenttheme(int themeid, String tname, String image, String sound, String oname, int tid) {
        checkdb();
        // ctheme is cleared before each insert, so it holds at most one current theme, which
        // getcurrenttheme returns.
        String query = "delete from ctheme";
        db.execSQL(query);
        // themeid and tid are the first and sixth columns; tname, image, sound and oname fill the
        // four slots between them.
        query = "insert into ctheme values(" + themeid + ",?,?,?,?," + tid + ")";
        db.execSQL(query, new Object[]{tname, image, sound, oname});
    }

    public void removecatagorytable() {
        checkdb();
        String query = "delete from category";
        db.execSQL(query);
    }

    public void removeappstable() {
        checkdb();
        String query = "delete from apps";
        db.execSQL(query);
    }

    public void removethemetable() {
        checkdb();
        String query = "delete from theme";
        db.execSQL(query);
    }

    public void removesongcatagorytable() {
        checkdb();
        String query = "delete from songcategory";
        db.execSQL(query);
    }

    public void removeparticlecatagorytable() {
        checkdb();
        String query = "delete from particlecategory";
        db.execSQL(query);
    }

    public void removesongtable() {
        checkdb();
        String query = "delete from song";
        db.execSQL(query);
    }

    public void removeparticletable() {
        checkdb();
        String query = "delete from particle";
        db.execSQL(query);
    }

    public void removecropimages() {
        checkdb();
        String query = "delete from cropimages";
        db.execSQL(query);
    }

    public void removelastcropimages() {
        checkdb();
        // Removes only the row with the highest id, the most recently inserted one; on an empty
        // table max(id) is NULL and nothing is deleted.
        String query = "delete from cropimages where id in (select max(id) from cropimages)";
        db.execSQL(query);
    }

    public void removeselectedcropimages(int id) {
        checkdb();
        String query = "delete from cropimages where id=" + id;
        db.execSQL(query);
    }

    public Cursor getdownloads(int themeid) {
        checkdb();
        // Through insertdownloads this yields at most one row per theme id.
        cursor = db.rawQuery("select * from downloads where themeid=" + themeid, null);
        return cursor;
    }

    public Cursor getparticledownloads(int id) {
        checkdb();
        String query = "select * from particledownloads where id=" + id;
        cursor = db.rawQuery(query, null);
        return cursor;
    }

    /**
     * Runs the same query as getparticledownloads; both return the particle's download row by id.
     */
    public Cursor getparticlebyid(int particleid) {
        checkdb();
        String query = "select * from particledownloads where id=" + particleid;
        cursor = db.rawQuery(query, null);
        return cursor;
    }

    public Cursor getallparticlebycategoryid(int catid) {
        checkdb();
        // Filters the downloaded particles, not the particle catalog table, by category.
        String query = "select * from particledownloads where category_id=" + catid;
        cursor = db.rawQuery(query, null);
        return cursor;
    }

    public Cursor getallparticleCategory() {
        checkdb();
        String query = "select * from particlecategory";
        cursor = db.rawQuery(query, null);
        return cursor;
    }

    public Cursor getparticleCategorybyid(int catid) {
        checkdb();
        String query = "select * from particlecategory where category_id=" + catid;
        cursor = db.rawQuery(query, null);
        return cursor;
    }

    /**
     * True when at least one downloads row exists for the theme id; the cursor is local and closed
     * here, so the shared static cursor is untouched.
     */
    public boolean checktheme(int tid) {
        boolean status = false;
        checkdb();
        String query = "select * from downloads where themeid=" + tid;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    public boolean checkparticle(int id) {
        boolean status = false;
        checkdb();
        String query = "select * from particledownloads where id=" + id;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    public boolean checksong(int id, int catid) {
        boolean status = false;
        checkdb();
        // Both id and catid must match, so the same song id saved under another category counts as
        // not downloaded.
        String query = "select * from songdownloads where id=" + id + " AND catid=" + catid;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }


    public Cursor getcreation() {
        checkdb();
        // Descending id puts the newest creation first, because ids autoincrement.
        cursor = db.rawQuery("select * from creations order by id desc", null);
        return cursor;
    }

    public Cursor getcreationbyfilepath(String fpath) {
        checkdb();
        // LIKE with no % or _ in fpath works as an exact match that ignores ASCII letter case;
        // those two characters inside a path act as wildcards.
        cursor = db.rawQuery("select * from creations where filepath like ?", new String[]{String.valueOf(fpath)});
        return cursor;
    }

    public Cursor getcropimages() {
        checkdb();
        // Newest cropped image first; getcropimagesAsc gives the same rows in insertion order.
        cursor = db.rawQuery("select * from cropimages order by id desc", null);
        return cursor;
    }

    public Cursor getcropimagesAsc() {
        checkdb();
        cursor = db.rawQuery("select * from cropimages order by id asc", null);
        return cursor;
    }

    public boolean checkcropimages(String ipath) {
        boolean status = false;
        checkdb();
        String query = "select * from cropimages where ipath  like ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(ipath)});
        if (cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    public Cursor getapps() {
        checkdb();
        cursor = db.rawQuery("select * from apps", null);
        return cursor;
    }

    public void deletecreation(String fpath) {
        checkdb();
        String query = "delete from creations where filepath like ?";
        db.execSQL(query, new Object[]{String.valueOf(fpath)});
    }

    public Cursor getcurrenttheme() {
        checkdb();
        cursor = db.rawQuery("select * from ctheme", null);
        return cursor;
    }

    public Cursor getthemebyid(int tid) {
        checkdb();
        cursor = db.rawQuery("select * from theme where Id=" + tid, null);
        return cursor;
    }

    public Cursor getThemes() {
        checkdb();
        cursor = db.rawQuery("select * from theme", null);
        return cursor;
    }

    public void insertimages(String bucketn, String image) {
        checkdb();
        String query = "insert into images values(?,?)";
        db.execSQL(query, new Object[]{bucketn, image});
    }

    public void removeimages() {
        checkdb();
        String query = "delete from images";
        db.execSQL(query);
    }

    public Cursor getimages(String bucketn) {
        checkdb();
        // Same LIKE matching as getcreationbyfilepath, applied to the bucket name.
        cursor = db.rawQuery("select * from images where bucket like ?", new String[]{String.valueOf(bucketn)});
        return cursor;
    }

    public void insertanims(int id) {
        checkdb();
        // checkanims runs and closes its own query first, so an id already stored is not inserted
        // again and each id appears once when added only through this method.
        boolean isNew = true;
        if (checkanims(id)) {
            isNew = false;
        }
        if (isNew) {
            String query = "insert into anims VALUES(" + id + ")";
            db.execSQL(query);
        }
    }

    public boolean checkanims(int id) {
        boolean status = false;
        checkdb();
        String query = "select * from anims where id=" + id;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    public void removeanims() {
        checkdb();
        String query = "delete from anims";
        db.execSQL(query);
    }

    /**
     * Returns 1 when no category row has this Id, and otherwise the stored page value.
     */
    public int getpage(int id) {
        int page = 1;
        checkdb();
        String query = "select * from category where Id=" + id;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            page = cursor.getInt(cursor.getColumnIndex("page"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return page;
    }

    /**
     * Same lookup as getpage, but on songcategory.
     */
    public int getsongspage(int id) {
        int page = 1;
        checkdb();
        String query = "select * from songcategory where Id=" + id;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            page = cursor.getInt(cursor.getColumnIndex("page"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return page;
    }


    public void increpage(int id) {
        checkdb();
        // Reads the current page before writing: a stored page of 3 produces "set page = 4". When
        // the Id is missing, getpage returns 1 and the update matches no row.
        String query = "update category set page = " + (getpage(id) + 1) + " where Id=" + id;
        db.execSQL(query);
    }

    public void incresongspage(int id) {
        checkdb();
        // Same read-then-write as increpage on songcategory; for example a stored page of 1
        // becomes 2.
        String query = "update songcategory set page = " + (getsongspage(id) + 1) + " where Id=" + id;
        db.execSQL(query);
    }

    public Cursor getsoundfromurl(String url) {
        checkdb();
        // Looks the song up by its full URL, using the same case-insensitive LIKE matching as the
        // other URL checks.
        cursor = db.rawQuery("select * from song where sound_full_url like ?", new String[]{String.valueOf(url)});
        return cursor;
    }

    public Cursor getparticlefromurl(String url) {
        checkdb();
        cursor = db.rawQuery("select * from particle where particle_url like ?", new String[]{String.valueOf(url)});
        return cursor;
    }

    public boolean checksongurl(String url) {
        boolean status = false;
        checkdb();
        String query = "select * from songdownloads where url like ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(url)});
        // True when any songdownloads row's url matches, whatever its id or category.
        if (cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    public boolean checkparticleurl(String url) {
        boolean status = false;
        checkdb();
        String query = "select * from particledownloads where particle_url like ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    public Cursor getdownloadedsoundfromurl(String url) {
        checkdb();
        cursor = db.rawQuery("select * from songdownloads where url like ?", new String[]{String.valueOf(url)});
        return cursor;
    }

    public String gettoken() {
        // Stays the empty string when ftoken has no row; otherwise it is the token of the single
        // row inserttoken leaves.
        String token = "";
        checkdb();
        Cursor cursor = db.rawQuery("select * from ftoken", null);
        if (cursor.moveToFirst()) {
            token = cursor.getString(cursor.getColumnIndex("token"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return token;
    }

    public boolean checkthemeimageurl(int id, String url) {
        boolean status = false;
        checkdb();
        // Both conditions must hold: the row belongs to this theme id and its stored image URL
        // matches.
        String query = "select * from downloads where themeid = " + id + " AND iurl like ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    public boolean checkthemesongurl(int id, String url) {
        boolean status = false;
        checkdb();
        // Same as checkthemeimageurl, but matches the stored sound URL (surl).
        String query = "select * from downloads where themeid = " + id + " AND surl like ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    public boolean checktparticlethumburl(int id, String url) {
        boolean status = false;
        checkdb();
        // Matches the particle id together with its thumbnail URL.
        String query = "select * from particledownloads where id = " + id + " AND thumb_url like ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    /**
     * Unlike the one-argument checkparticleurl, this also requires the row's id to match.
     */
    public boolean checkparticleurl(int id, String url) {
        boolean status = false;
        checkdb();
        String query = "select * from particledownloads where id = " + id + " AND particle_url like ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }
//favorite/////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void DeleteSingleFavorite(String ID) {
        // Uses the shared handle; ID is bound as text, and the INTEGER affinity of fav_video_id
        // lets a numeric string match.
        checkdb();
        String query = "DELETE FROM favorite WHERE fav_video_id=?";
        db.execSQL(query, new Object[]{ID});
    }

    public void InsertFavorite(Favorite fav) {
        // Gets the helper's database directly instead of via checkdb and closes it afterwards,
        // which is why checkdb checks isOpen as well as null.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("fav_video_id", fav.getVideo_id()); // video id
        values.put("fav_object", fav.getObject()); // object
        // The null column hack argument is unused here since values always holds two columns.
        db.insert("favorite", null, values);
        db.close(); // Closing database connection
    }

    /**
     * Returns null when no row matches; if several rows share the video id, the loop overwrites
     * favorite each time and the last row is returned.
     */
    public Favorite isFavorite(String id) {
        Favorite favorite = null;
        String selectQuery = "SELECT  * FROM favorite where fav_video_id=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                favorite = new Favorite();
                favorite.setId(cursor.getInt(cursor.getColumnIndex("fav_id")));
                favorite.setVideo_id(cursor.getString(cursor.getColumnIndex("fav_video_id")));
                // fav_object is read back as a blob; the Favorite setter receives the raw bytes.
                favorite.setobject(cursor.getBlob(cursor.getColumnIndex("fav_object")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return favorite;
    }

    /**
     * Builds one Favorite per row in cursor order and returns an empty list, not null, when the
     * table has no rows.
     */
    public List<Favorite> GetAllFavorite() {
        List<Favorite> favorite = new ArrayList<>();
        String selectQuery = "SELECT * FROM favorite";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Favorite object = new Favorite();
                object.setId(cursor.getInt(cursor.getColumnIndex("fav_id")));
                object.setVideo_id(cursor.getString(cursor.getColumnIndex("fav_video_id")));
                object.setobject(cursor.getBlob(cursor.getColumnIndex("fav_object")));
                favorite.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Closing here has the same effect as in InsertFavorite, so the next checkdb call reopens
        // the handle.
        db.close();
        return favorite;
    }
}
