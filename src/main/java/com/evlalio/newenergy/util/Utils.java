package com.evlalio.newenergy.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.evlalio.newenergy.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Resource look-ups on the application context and small view helpers.
 */
public class Utils {

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(App.getContext(), id);
    }

    public static String getString(@StringRes int id) {
        return App.getContext().getString(id);
    }

    public static int getDimensionPixelSize(@DimenRes int id) {
        return App.getContext().getResources().getDimensionPixelSize(id);
    }

    /** Shows {@code text}, or nothing for null. */
    public static void setViewText(TextView view, @Nullable String text) {
        view.setText(text == null ? "" : text);
    }

    /** {@code visible} true shows the view, false removes it from the layout (GONE). */
    public static void setViewGone(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Clips the view and its children to a rounded rectangle of corner radius {@code radius} px. */
    public static void setClipViewCornerRadius(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * A release date sent as milliseconds is shown as a day (the layouts bind it); any other text
     * is shown as it is.
     */
    public static String formatDate(@Nullable String releaseDate) {
        if (releaseDate == null || !releaseDate.matches("\\d+")) {
            return releaseDate == null ? "" : releaseDate;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(releaseDate)));
    }
}
