/*
 * Turns Config addresses and stored ids into request URLs, fetches them over HttpURLConnection
 * with the saved session cookie, and parses each body with Gson into the type the caller asked
 * for. Every public method goes through request, which runs fetch and parsing on the io scheduler
 * and passes the results to the caller's observer on the main looper. No signal is passed on once
 * that observer is disposed. getInstance must come first, because it sets the shared context and
 * the Config addresses that the other methods read.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.detail.FullDetailModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.following.FollowingUserModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.story.StoryModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.timeline.TimelineModel;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.SharePrefs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * Client of the Instagram service. Each request is a GET sent with the signed-in session; its
 * answer is parsed on a worker thread and handed to the caller's observer on the main thread. A
 * caller reuses one observer for many requests, so results are forwarded to it, not subscribed.
 */
public class CommonClassForAPI {
    /**
     * Created on the first getInstance call and kept from then on; getInstance is the only place
     * that sets it.
     */
    private static CommonClassForAPI instance;
    /**
     * Overwritten on every getInstance call; request and getFollowUsers read SharePrefs through
     * it.
     */
    private Context context;

    public static CommonClassForAPI getInstance(Activity activity) {
        if (instance == null) {
            instance = new CommonClassForAPI();
        }
        // Storing the application context instead of the activity means the long-lived singleton
        // does not keep an activity alive.
        instance.context = activity.getApplicationContext();
        // Config.init fills the addresses only while BASE_URL is null, so an address set earlier
        // with setBaseUrl is kept.
        Config.init(activity);
        return instance;
    }

    /**
     * Returns the parsed body as a raw JsonObject for any URL the caller builds.
     */
    public void callResult(DisposableObserver<JsonObject> observer, String url) {
        request(observer, url, JsonObject.class);
    }

    public void getStories(DisposableObserver<StoryModel> observer) {
        request(observer, Config.STORIESLINK, StoryModel.class);
    }

    public void getTimeline(DisposableObserver<TimelineModel> observer, String maxId) {
        // maxId is form-encoded and appended after the "?max_id=" that TIMELINELINK ends with; for
        // example, "a b" becomes "a+b".
        request(observer, Config.TIMELINELINK + encode(maxId), TimelineModel.class);
    }

    public void getFullDetailFeed(DisposableObserver<FullDetailModel> observer, String userId, String maxId) {
        request(observer, Config.USERSLINK + encode(userId) + "/full_detail_info/?max_id=" + encode(maxId), FullDetailModel.class);
    }

    public void getFollowUsers(DisposableObserver<FollowingUserModel> observer, String maxId) {
        String userId = SharePrefs.getInstance(context).getString(SharePrefs.USERID);
        // The user id is read from SharePrefs on every call and form-encoded into the path.
        request(observer, Config.FRIENDSHIPSLINK + encode(userId) + "/following/?max_id=" + encode(maxId), FollowingUserModel.class);
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported on Java, so the UnsupportedEncodingException that this
            // catch handles does not occur in practice; if it did, it would be rethrown unchecked.
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> void request(final DisposableObserver<T> observer, final String url, final Class<T> type) {
        // The session is read on the calling thread when the request is made, not when the worker
        // runs it.
        final String session = SharePrefs.getInstance(context).getString(SharePrefs.SESSIONID);
        Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // Both the network call and the Gson parse run on the io thread; an exception from
                // either one arrives at the caller as onError.
                return new Gson().fromJson(fetch(url, session), type);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(Looper.getMainLooper()))
                .subscribe(new Observer<T>() {
                    // The Disposable is dropped, so a request cannot be cancelled. Disposing the
                    // caller's observer only stops delivery, and the fetch still runs to the end.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(T value) {
                        // Forwarding by hand instead of subscribing the caller's
                        // DisposableObserver matters because that observer accepts only one
                        // subscription.
                        if (!observer.isDisposed()) observer.onNext(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!observer.isDisposed()) observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        if (!observer.isDisposed()) observer.onComplete();
                    }
                });
    }

    private static String fetch(String url, String session) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Cookie", "sessionid=" + session);
        // getResponseCode sends the request. Any code other than 200, for example 404, becomes an
        // IOException carrying the code and URL, and that exception reaches the observer through
        // onError.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 8192 bytes is copied into body.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return body.toString("UTF-8");
        }
    }
}
