/*
 * Reads a username and password, runs signIn on an IO thread and handles the outcome on the main
 * looper. signIn posts them as a URL-encoded form to Config.LOGINLINK and returns the account id
 * from the JSON answer and the session value from the Set-Cookie header. On success those two go
 * into SharePrefs with the username and the login flag, and InstaMainActivity opens; on failure
 * the error message is shown as a toast.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.api.Config;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.SharePrefs;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.util.Utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Signs in with a username and password. The account id and the session cookie are stored in
 * SharePrefs, which the API client sends with every request; then the hub opens again.
 */
public class LoginActivity extends AppCompatActivity {
    EditText etUserName, etPassword;
    Disposable loginRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Config.init(this);
        etUserName = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.RLHeadProfile).setVisibility(View.GONE);
        TextView tvHeaderTitle = findViewById(R.id.tv_HeaderTitle);
        tvHeaderTitle.setVisibility(View.VISIBLE);
        tvHeaderTitle.setText(R.string.insta_login);
        findViewById(R.id.im_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The username is trimmed but the password is not, so spaces in a password are kept.
        final String userName = etUserName.getText().toString().trim();
        final String password = etPassword.getText().toString();
        Utils.showProgress(this);
        // fromCallable moves the blocking HTTP calls off the main thread; an IOException thrown by
        // signIn reaches the error callback below.
        loginRequest = Observable.fromCallable(() -> signIn(userName, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(Looper.getMainLooper()))
                .subscribe(result -> {
                    Utils.hideProgress();
                    SharePrefs sharePrefs = SharePrefs.getInstance(this);
                    // result[0] is the user id and result[1] the session; signIn fixes this order.
                    sharePrefs.putString(SharePrefs.USERID, result[0]);
                    sharePrefs.putString(SharePrefs.SESSIONID, result[1]);
                    sharePrefs.putString(SharePrefs.USERNAME, userName);
                    sharePrefs.putBoolean(SharePrefs.ISINSTALOGIN, true);
                    startActivity(new Intent(this, InstaMainActivity.class));
                    finish();
                }, error -> {
                    Utils.hideProgress();
                    Utils.setToast(this, error.getMessage());
                });
    }

    /**
     * Posts the form to the sign-in address; returns the account id and the session, or throws
     * with the service's message.
     */
    private static String[] signIn(String userName, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.LOGINLINK).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        }
        int code = connection.getResponseCode();
        // For error status codes HttpURLConnection gives the body through getErrorStream, so the
        // service's message can still be parsed.
        InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
        JsonObject answer;
        try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
            answer = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Only one Set-Cookie value is read, and it must be the session cookie for the login to
        // pass.
        String cookie = connection.getHeaderField("Set-Cookie");
        // Login fails on any of four conditions: a status other than 200, authenticated false, no
        // cookie, or a cookie other than sessionid. Without a "message" field the text falls back
        // to "HTTP " plus the code, such as "HTTP 400".
        if (code != HttpURLConnection.HTTP_OK || !answer.get("authenticated").getAsBoolean() || cookie == null || !cookie.startsWith("sessionid=")) {
            throw new IOException(answer.has("message") ? answer.get("message").getAsString() : "HTTP " + code);
        }
        // Keeps the value up to the first semicolon; "sessionid=abc123; Path=/; HttpOnly" gives
        // "abc123".
        String session = cookie.substring("sessionid=".length()).split(";")[0];
        return new String[]{answer.get("userId").getAsString(), session};
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, InstaMainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginRequest != null) {
            // Null when login was never pressed; disposing stops the callbacks from touching a
            // finished activity.
            loginRequest.dispose();
        }
    }
}
