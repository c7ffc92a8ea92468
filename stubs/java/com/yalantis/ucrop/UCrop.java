// Stand-in for uCrop (com.github.yalantis:ucrop is not served here): builds the request that
// UCropActivity, its small replacement screen, carries out.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 609;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    static final String EXTRA_INPUT = "com.yalantis.ucrop.Input";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.Output";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_RATIO_X = "com.yalantis.ucrop.RatioX";
    static final String EXTRA_RATIO_Y = "com.yalantis.ucrop.RatioY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT, source);
        extras.putParcelable(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_RATIO_X, x);
        extras.putFloat(EXTRA_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    /** The result comes back to activity.onActivityResult with REQUEST_CROP. */
    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    /** The destination Uri the crop was written to. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** Colours of the crop screen. */
    public static class Options {
        static final String ROOT_BACKGROUND = "com.yalantis.ucrop.RootBackground";
        static final String LOGO = "com.yalantis.ucrop.Logo";
        static final String STATUS_BAR = "com.yalantis.ucrop.StatusBar";
        static final String ACTIVE_WIDGET = "com.yalantis.ucrop.ActiveWidget";
        static final String ACTIVE_CONTROLS = "com.yalantis.ucrop.ActiveControls";
        static final String TOOLBAR = "com.yalantis.ucrop.Toolbar";
        static final String TOOLBAR_WIDGET = "com.yalantis.ucrop.ToolbarWidget";

        final Bundle bundle = new Bundle();

        public void setRootViewBackgroundColor(int color) {
            bundle.putInt(ROOT_BACKGROUND, color);
        }

        public void setLogoColor(int color) {
            bundle.putInt(LOGO, color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(STATUS_BAR, color);
        }

        public void setActiveWidgetColor(int color) {
            bundle.putInt(ACTIVE_WIDGET, color);
        }

        public void setActiveControlsWidgetColor(int color) {
            bundle.putInt(ACTIVE_CONTROLS, color);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(TOOLBAR, color);
        }

        public void setToolbarWidgetColor(int color) {
            bundle.putInt(TOOLBAR_WIDGET, color);
        }
    }
}
