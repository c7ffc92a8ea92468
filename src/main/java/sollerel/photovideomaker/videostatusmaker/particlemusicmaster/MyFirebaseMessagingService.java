/*
 * Turns each incoming push message's data payload into a system notification. onMessageReceived
 * reads the optional keys title, text, url, icon, image and theme_id into fields, downloading the
 * icon and image before building anything. It then picks the tap target, which is a view of the
 * url if one was sent and otherwise UnityPlayerActivity with the theme id. Next it picks a layout:
 * a big picture, a custom icon layout, or big text. Every notification is posted under id 1, so
 * each one replaces the last, and any exception is logged and the message dropped.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String default_notification_channel_id = "default";
    Bitmap bitmap;
    boolean checkicon;
    boolean checkimage;
    boolean checktext;
    boolean checktitle;
    boolean checkurl;
    RemoteViews contentView;
    Context context;
    Bitmap icon;
    Intent intent;
    public NotificationManager mNotificationManager;
    public static String id_2 = "hi";
    String title = "";
    String text = "";
    String url = "";
    String theme_id = "";
    boolean theme;

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            this.context = this;
            // Each flag records whether the data payload carried that key; absent keys leave the
            // field at its previous value, since this service instance keeps state between
            // messages. Only the image bitmap is cleared when its key is absent.
            this.checktitle = remoteMessage.getData().containsKey("title");
            this.checktext = remoteMessage.getData().containsKey("text");
            this.checkurl = remoteMessage.getData().containsKey("url");
            this.checkicon = remoteMessage.getData().containsKey("icon");
            this.theme = remoteMessage.getData().containsKey("theme_id");
            this.checkimage = remoteMessage.getData().containsKey("image");
            if (this.checktitle) {
                this.title = remoteMessage.getData().get("title");
            }
            if (this.checktext) {
                this.text = remoteMessage.getData().get("text");
            }
            if (this.checkurl) {
                this.url = remoteMessage.getData().get("url");
            }
            if (this.checkicon) {
                // The icon is null if the download fails; the custom layout is still built with
                // that null bitmap.
                this.icon = getBitmapFromURL(remoteMessage.getData().get("icon"));
            }
            if (this.checkimage) {
                // If the image key is present but the download fails, bitmap is null, yet the
                // big-picture style below is still chosen because it checks the key, not the
                // bitmap.
                this.bitmap = getBitmapFromURL(remoteMessage.getData().get("image"));
            } else {
                this.bitmap = null;
            }
            if (this.theme) {
                this.theme_id = remoteMessage.getData().get("theme_id");
            }
            this.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26; creating one with the same id again is a no-op, so
            // calling this per message is harmless. High importance lets the notification
            // pop up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("default", "Bits Music™ : Particle Video Status Maker & Editor", NotificationManager.IMPORTANCE_HIGH);
                this.mNotificationManager.createNotificationChannel(notificationChannel);
            }
            // A url takes precedence, so theme_id reaches the app activity only when no url was
            // sent.
            if (this.checkurl) {
                this.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
            } else {
                this.intent = new Intent(this, UnityPlayerActivity.class);
                if (this.theme) {
                    this.intent.putExtra("theme_id", this.theme_id);
                }
            }
            // The custom layout is built only when an icon was sent; big_image is made visible
            // only when a picture was actually downloaded.
            if (this.checkicon) {
                this.contentView = new RemoteViews(getPackageName(), R.layout.app_promotion_notify);
                this.contentView.setImageViewBitmap(R.id.image, this.icon);
                this.contentView.setTextViewText(R.id.title, this.title);
                // fromHtml renders markup in the text, so "<b>New</b>" appears as a bold "New".
                this.contentView.setTextViewText(R.id.text, Html.fromHtml(this.text));
                if (this.bitmap != null) {
                    this.contentView.setViewVisibility(R.id.big_image, View.VISIBLE);
                    this.contentView.setImageViewBitmap(R.id.big_image, this.bitmap);
                }
            }
            // FLAG_ONE_SHOT lets the tap intent fire once; with FLAG_UPDATE_CURRENT a pending
            // intent still unsent takes this message's theme_id.
            PendingIntent activity = PendingIntent.getActivity(this, 0, this.intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default");
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_bits));
            builder.setContentTitle(this.title);
            builder.setTicker(this.text);
            // Red light, blinking 3 s on, 3 s off.
            builder.setLights(Color.RED, 3000, 3000);
            builder.setSound(defaultUri);
            builder.setSmallIcon(getNotificationIcon(builder));
            // The first value is the delay before starting, then off and on alternate: wait 1 s,
            // buzz 1 s, pause 1 s, buzz 1 s, pause 1 s.
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            builder.setAutoCancel(true);
            // An image wins over an icon; the custom layout is used only when the icon key came
            // without an image key. With neither key, the text is shown as expandable big text.
            if (this.checkimage) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(this.bitmap).setSummaryText(Html.fromHtml(this.text)));
                builder.setContentText(Html.fromHtml(this.text));
            } else if (this.checkicon) {
                builder.setContent(this.contentView);
            } else {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(this.text)));
                builder.setContentText(Html.fromHtml(this.text));
            }
            builder.setContentIntent(activity);
            // The fixed id 1 means a new message replaces the notification still showing from the
            // previous one instead of adding another.
            this.mNotificationManager.notify(1, builder.build());
        } catch (Exception e) {
            // Any failure while reading the payload or building the notification is logged, and no
            // notification is shown for that message.
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Both branches return the same drawable; only on API 21 and above is the notification's
     * accent color also set to black.
     */
    private int getNotificationIcon(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getResources().getColor(R.color.black));
            return R.drawable.ic_bits;
        }
        return R.drawable.ic_bits;
    }

    /**
     * Fetches the URL and decodes the response body as a bitmap. It returns null on any
     * IOException, malformed URLs included, and decodeStream itself returns null when the bytes
     * are not an image. It blocks until the download finishes.
     */
    public static Bitmap getBitmapFromURL(String str) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            return BitmapFactory.decodeStream(httpURLConnection.getInputStream());
        } catch (IOException e) {
            return null;
        }
    }
}
