/*
 * Shows a screen of particle categories as tabs. On creation it posts the stored auth key and a
 * country code to the particle API in the background. When the reply carries code 10, it replaces
 * both local particle tables with the returned data and then builds tabs by reading those tables
 * back. The tab whose name matches the requested category is preselected. The loader shown before
 * the request is hidden on every path of the reply handler, and a coming-soon image appears when
 * there is nothing to list.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment.FragmentParticle;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Pref;

import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticleActivity extends AppCompatActivity {

    public ImageView back;
    public ImageView background;

    /**
     * Name of the category whose tab is preselected. It defaults to FESTIVAL. Whenever the intent
     * has extras, it is overwritten by the "category" extra, so it becomes null if that key is
     * missing.
     */
    String category = "FESTIVAL";

    public FragmentParticle fragmentParticle;

    DatabaseManager manager;
    ImageView commingsoon_particle;
    ImageView iv_moreapps;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that ViewPump interceptors apply to every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Set before the content view is created: FLAG_SECURE keeps the window out of screenshots
        // and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(bundle);
        setContentView(R.layout.activity_particle);

        if (getIntent().getExtras() != null) {
            this.category = getIntent().getExtras().getString("category");
        }

        this.back = findViewById(R.id.particle_back_button);
        this.background = findViewById(R.id.particle_background);
        this.commingsoon_particle = findViewById(R.id.commingsoon_particle);

        // Hands this activity to AndroidPlugin and prepares its dialog before showloader is called
        // further down.
        AndroidPlugin.setContext(this);
        AndroidPlugin.initializeDialog(ParticleActivity.this);

        // Glide loads run only when AndroidPlugin accepts this context; otherwise the views keep
        // their layout defaults.
        if (AndroidPlugin.isValidContextForGlide(this)){
            Glide.with(this).load(R.drawable.icon_back).into(this.back);
            Glide.with(this).load(R.drawable.home_bg).placeholder(R.drawable.home_bg).into(this.background);
        }


        iv_moreapps = findViewById(R.id.iv_moreapps);
        iv_moreapps.setVisibility(View.VISIBLE);

        iv_moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the market: scheme first. If no installed app handles it,
                // ActivityNotFoundException falls through to the same search as a web URL.
                try {

                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Sample+Studio")));

                }catch(ActivityNotFoundException exp){
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=pub:Sample+Studio")));
                }
            }
        });

        manager = new DatabaseManager(this);

        AndroidPlugin.showloader();

        // Parameters are passed in order: URL, auth key, country code. The code is "1" when the
        // stored country equals "India Standard Time" ignoring case, and "2" for any other value,
        // including the empty default.
        new HttpPostRequestParticle().execute(AndroidPlugin.ParticleApi, Pref.getStringValue(ParticleActivity.this, "auth_key", ""),
                Pref.getStringValue(ParticleActivity.this, "country", "").equalsIgnoreCase("India Standard Time") ? "1" : "2");

        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ParticleActivity.this.onBackPressed();
            }
        });
    }

    /**
     * position counts pages added so far. tab_pos keeps the index of the page whose name matched
     * category and stays 0 when none matches.
     */
    int position = 0;
    int tab_pos = 0;
    public void setTabs() {
        this.fragmentParticle = (FragmentParticle) getSupportFragmentManager().findFragmentById(R.id.fragmentParticle);

        Cursor cursor = this.manager.featchparticleCatagarytable();

        // Add a tab for every category that has at least one particle.
        if (cursor.moveToFirst()) {
            do {
                // Looks up the particles of this category; the cursor is used only to check
                // emptiness and is closed right after.
                Cursor featchTable = manager.featchParticletable(cursor.getInt(cursor.getColumnIndex("category_id")));
                if(featchTable.moveToFirst()) {
                    // Pages are added only while category is non-null. For example, with rows A
                    // (no particles), B and FESTIVAL and category FESTIVAL, pages B and FESTIVAL
                    // get indexes 0 and 1, so tab_pos becomes 1.
                    if (category != null) {
                        if (category.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("category_name")))) {
                            tab_pos = position;
                        }
                        // The icon URL is passed for both of addPage's last two arguments.
                        this.fragmentParticle.addPage(cursor.getString(cursor.getColumnIndex("category_name")), cursor.getInt(cursor.getColumnIndex("category_id")), cursor.getString(cursor.getColumnIndex("icon_url")), cursor.getString(cursor.getColumnIndex("icon_url")));
                        position++;
                    }
                }
                featchTable.close();

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // The tabs are wired up only if at least one page exists. tab_pos comes from the same
        // counter that numbered the pages.
        if (this.fragmentParticle.adapter.getCount() > 0) {

            this.fragmentParticle.tabLayout.setupWithViewPager(this.fragmentParticle.viewPager);
            this.fragmentParticle.setupTabLayout();
            this.fragmentParticle.tabLayout.getTabAt(tab_pos).select();
        }else if (AndroidPlugin.isValidContextForGlide(this)){
            commingsoon_particle.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.particle_comingsoon).placeholder(R.drawable.particle_comingsoon).into(this.commingsoon_particle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared through the application context because the activity itself is already being
        // destroyed at this point; only this screen's background request is cleared.
        if (AndroidPlugin.isValidContextForGlide(getApplicationContext())) {
            Glide.with(getApplicationContext()).clear(this.background);
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default behavior; the back icon's click listener routes here too.
        super.onBackPressed();
    }

    public class HttpPostRequestParticle extends AsyncTask<String, Void, String> {
        /**
         * Timeouts are in milliseconds, so 15 seconds each for connecting and for reading.
         */
        public static final int CONNECTION_TIMEOUT = 15000;
        public static final String REQUEST_METHOD = "POST";
        public static final int READ_TIMEOUT = 15000;

        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the endpoint, params[1] the auth key and params[2] the country
                // code, matching the execute call in onCreate.
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(params[0]).openConnection();
                httpURLConnection.setRequestMethod(REQUEST_METHOD);
                httpURLConnection.setReadTimeout(READ_TIMEOUT);
                httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);
                httpURLConnection.setRequestProperty("Accept", "application/json");
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("auth_key", params[1]);
                    jsonObject.put("country", params[2]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OutputStream outputStream = httpURLConnection.getOutputStream();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                outputStreamWriter.write(jsonObject.toString());
                outputStreamWriter.flush();
                outputStreamWriter.close();
                outputStream.close();
                httpURLConnection.connect();
                // HttpURLConnection throws IOException from getInputStream on an error status. The
                // task then returns null, which the reply handler turns into the fetch error
                // toast.
                InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                // Lines are joined without separators, which leaves JSON content intact.
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        sb.append(readLine);
                    } else {
                        bufferedReader.close();
                        inputStreamReader.close();
                        return sb.toString();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    AndroidPlugin.hideloader();
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt yields 0 when "code" is absent, so such a reply takes the coming-soon
                    // branch.
                    if (jsonObject.optInt("code") == 10) {
                        commingsoon_particle.setVisibility(View.GONE);
                        JSONArray mainArray = jsonObject.getJSONArray("data");
                        // Both tables are emptied before inserting, so the stored data is replaced
                        // rather than merged.
                        manager.removeparticlecatagorytable();
                        manager.removeparticletable();
                        for (int p = 0; p < mainArray.length(); p++) {
                            JSONObject obj = mainArray.getJSONObject(p);

                            manager.insertParticlecatagorytable(obj.optInt("category_id"),
                                    obj.optString("category_name"),obj.optString("icon_url"));
                            JSONArray particles = obj.optJSONArray("particles");
                            // If a category has no "particles" array, optJSONArray returns null.
                            // The length call then throws, and the catch below shows the message.
                            for (int q = 0; q < particles.length(); q++) {
                                JSONObject particle = particles.getJSONObject(q);

                                // Single quotes in the theme name are doubled before storage; for
                                // example, Kid's becomes Kid''s.
                                manager.insertparticle(particle.getInt("id"),obj.getInt("category_id"),
                                        particle.getString("theme_name").replaceAll("'", "''"), particle.getString("prefab_name"),particle.getString("theme_url"),particle.getString("thumb_url"),particle.getString("particle_url"));
                            }
                        }
                        // Runs only after every insert, because setTabs reads the categories back
                        // from the tables.
                        setTabs();
                    }else if (AndroidPlugin.isValidContextForGlide(ParticleActivity.this)){
                        commingsoon_particle.setVisibility(View.VISIBLE);
                        Glide.with(ParticleActivity.this).load(R.drawable.particle_comingsoon).placeholder(R.drawable.particle_comingsoon).into(commingsoon_particle);
                    }
                } catch (Exception e) {
                    AndroidPlugin.hideloader();
                    e.printStackTrace();
                    TastyToast.makeText(ParticleActivity.this, "Error: "+e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            } else {
                // A null result means the request or read failed with an IOException.
                AndroidPlugin.hideloader();
                TastyToast.makeText(ParticleActivity.this, "Error: Fetching Data", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }
    }
}
