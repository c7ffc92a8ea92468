/*
 * Settings screen with a back button and rows that share the app as an image plus store link, open
 * its store listing or the publisher's store search, and open the privacy and DMCA pages in a
 * browser. Each of these actions goes through startActivity. rateus alone tells the user, with a
 * toast, when both of its store routes fail. When the network is available, onCreate starts a
 * Facebook banner, and bannerads switches to the other provider the first time a load fails. The
 * bannerLoad flag limits this to one switch per activity instance.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;

public class SettingActivity extends AppCompatActivity {
    //====ad
    boolean bannerLoad = false;
    /**
     * Each field holds the most recent banner view built for that provider. A fallback call to
     * bannerads overwrites it with a new view.
     */
    com.facebook.ads.AdView fbBannerAds;
    AdView admobBannerAds;
    //===ad end
    public ImageView iv_bg, setting_back;
    public RelativeLayout shareapp, rateus, moreapps, privacy, dmca;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context sends every view this activity inflates through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate and setContentView, so the window is secure from
        // its first frame. The system blocks screenshots of it and shows it blank in the
        // recent-apps list.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        setting_back = findViewById(R.id.setting_back);
        iv_bg = findViewById(R.id.iv_bg);
        // The same drawable serves as placeholder and as final image, so the background is visible
        // at once while Glide decodes it.
        Glide.with(getApplicationContext()).load(R.drawable.home_bg).placeholder(R.drawable.home_bg).into(iv_bg);
        shareapp = findViewById(R.id.setting_share_rl);
        rateus = findViewById(R.id.setting_rate_rl);
        privacy = findViewById(R.id.setting_privacy_rl);
        moreapps = findViewById(R.id.setting_moreapps_rl);
        dmca = findViewById(R.id.setting_dmca_rl);
        setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareapp();
            }
        });
        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateus();
            }
        });
        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market scheme needs a store app to handle it. Without one,
                    // ActivityNotFoundException is thrown and the same search opens as a web page
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Studio")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Sample+Studio")));
                }
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotourl("https://app-site.example/privacy-policy.html");
            }
        });
        dmca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotourl("https://app-site.example/dmca.html");
            }
        });
        // The banner is attempted only with a network. It starts with the fbbanner2 Facebook
        // placement (type 1), and any fallback begins from there.
        if (Utils.isNetworkAvailable(this)) {
            bannerads(this, findViewById(R.id.bannerAdContainer), getResources().getString(R.string.fbbanner2), 1);
        }
    }
    //=======ad
    public void bannerads(Activity activity, RelativeLayout bannerAdContainer, String adUnitId, int adType) {
        // Emptying the container first lets a fallback call replace the failed banner instead of
        // adding a second view beside it. Type 0 builds an AdMob adaptive banner and type 1 a 50dp
        // Facebook banner. Any other value leaves the container empty.
        bannerAdContainer.removeAllViews();
        if (adType == 0) {
            admobBannerAds = new AdView(activity);
            admobBannerAds.setAdUnitId(adUnitId);

            bannerAdContainer.addView(admobBannerAds);
            admobBannerAds.setAdSize(getAdSize(activity));
            AdRequest adRequest = new AdRequest.Builder().build();
            admobBannerAds.loadAd(adRequest);
            admobBannerAds.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // bannerLoad makes this fallback one-shot. The first AdMob failure retries
                    // with the fbbanner1 Facebook placement; a later failure finds the flag
                    // already set and does nothing more.
                    if (!SettingActivity.this.bannerLoad) {
                        SettingActivity.this.bannerLoad = true;
                        bannerads(SettingActivity.this,bannerAdContainer,getResources().getString(R.string.fbbanner1),1);
                    }
                }
            });
        } else if (adType == 1) {
            // Here the unit id is used as a Facebook placement id.
            fbBannerAds = new com.facebook.ads.AdView(activity, adUnitId, AdSize.BANNER_HEIGHT_50);
            bannerAdContainer.addView(fbBannerAds);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {

                    // Trace from onCreate: fbbanner2 fails, so the flag is set and admobbanner1 is
                    // loaded. If that fails too, its listener sees the flag is true and does not
                    // switch back, which stops the two providers from retrying each other
                    // endlessly.
                    if (!SettingActivity.this.bannerLoad) {
                        SettingActivity.this.bannerLoad = true;
                        bannerads(activity, bannerAdContainer, activity.getResources().getString(R.string.admobbanner1), 0);
                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            // The listener travels inside the load config, so load errors reach onError above. The
            // empty callbacks mean a successful load needs no extra handling.
            fbBannerAds.loadAd(fbBannerAds.buildLoadAdConfig().withAdListener(adListener).build());
        }

    }
    /**
     * The adaptive banner API expects a width in dp, so the screen width in pixels is divided by
     * density and truncated. For example, 1080 px at density 2.75 gives 392.7, which becomes 392
     * dp, and the SDK picks a banner height for that width in the current orientation.
     */
    private com.google.android.gms.ads.AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    //==========ad//=======ad
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background's request goes through the application context, so it is cleared here
        // because it would otherwise outlive this activity.
        Glide.with(getApplicationContext()).clear(iv_bg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens a mail app with a prefilled support address and subject. The body carries the app
     * version, Android release, device model and ANDROID_ID, and each part is URI-encoded so
     * spaces and line breaks survive inside the mailto URI. Any exception, such as no mail app or
     * a failed package lookup, is swallowed and the user sees nothing.
     */
    public void feedback() {
        String versionName = null;
        String deviceId;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Intent feedbackEmail = new Intent(Intent.ACTION_SENDTO);
            feedbackEmail.setData(Uri.parse(("mailto:" + Uri.encode("support@studio.example") + "?subject=" + Uri.encode("App: Bits Music\u2122 : Particle Video Status Maker & Editor") + "&body=" + Uri.encode("Give Your Valuable Feedback \n\nVersion : " + versionName + "\nAndroid OS : " + Build.VERSION.RELEASE + "\nModel : " + Build.MODEL + "\nDevice Id : " + deviceId)).replaceAll("\\n", "\n")));

            startActivity(feedbackEmail);
        } catch (Exception e) {
        }


    }

    public void shareapp() {
        // The share image is LatestShare.jpg under the folder returned by
        // AndroidPlugin.GetImagePath. When that file is missing, AndroidPlugin.loadimage is called
        // before the URI is built.
        String mPath = AndroidPlugin.GetImagePath(getApplicationContext()) + "/LatestShare.jpg";
        File f = new File(mPath);
        if (!f.exists()) {
            AndroidPlugin.loadimage(SettingActivity.this);
        }
        try {
            // The authority, the package name plus .fileprovider, must match a FileProvider
            // declared in the manifest, and the file must lie under one of its configured paths.
            // Otherwise getUriForFile throws, and the catch below drops the share without a
            // message.
            Uri photoURI = FileProvider.getUriForFile(SettingActivity.this, getPackageName() + ".fileprovider", new File(mPath));
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/jpg");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Bits Music\u2122");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Bits Music\u2122 : Particle Video Status Maker & Editor\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
            // Grants the receiving app read access to the shared image
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            // The chooser lets the user pick the receiving app each time, even if a default is set
            // for image shares.
            Intent shareIntent = Intent.createChooser(sendIntent, "choose one");
            startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    public void rateus() {
        // The store app's market URI is tried first and the web listing second. The toast appears
        // only when the web fallback also throws.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (Exception e1) {
                Toast.makeText(SettingActivity.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Any failure, for example no app able to open the URL, is ignored, so a tap may do nothing
     * visible.
     */
    public void gotourl(String urlString) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
        } catch (Exception e) {
        }
    }
}
