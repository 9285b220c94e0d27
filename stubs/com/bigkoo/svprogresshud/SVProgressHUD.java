// Stand-in for Android-SVProgressHUD (not served by any registry): an overlay added to the activity's decor view with a spinner
// (or a success/error mark) and a status text; the mask blocks touches, success and error hide themselves after a moment.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    /** Black dims what is below, Clear leaves it visible; both block touches. BlackCancel also closes on a tap. */
    public enum SVProgressHUDMaskType { Clear, Black, BlackCancel }

    private final Context context;
    private final FrameLayout overlay;
    private final ProgressBar progress;
    private final TextView mark, status;
    private final Runnable hide = this::dismiss;

    public SVProgressHUD(Context context) {
        this.context = context;
        overlay = new FrameLayout(context);
        overlay.setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        progress = new ProgressBar(context);
        mark = new TextView(context);
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(32);
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setGravity(Gravity.CENTER);
        box.addView(progress);
        box.addView(mark);
        box.addView(status);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showWithStatus(String string, SVProgressHUDMaskType maskType) {
        show(null, string, maskType);
    }

    public void showSuccessWithStatus(String string, SVProgressHUDMaskType maskType) {
        show("✓", string, maskType);
        overlay.postDelayed(hide, 1000);
    }

    public void showErrorWithStatus(String string, SVProgressHUDMaskType maskType) {
        show("✕", string, maskType);
        overlay.postDelayed(hide, 1000);
    }

    private void show(String glyph, String text, SVProgressHUDMaskType maskType) {
        overlay.removeCallbacks(hide);
        progress.setVisibility(glyph == null ? View.VISIBLE : View.GONE);
        mark.setVisibility(glyph == null ? View.GONE : View.VISIBLE);
        mark.setText(glyph);
        status.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        status.setText(text);
        overlay.setBackgroundColor(maskType == SVProgressHUDMaskType.Clear ? Color.TRANSPARENT : 0x66000000);
        overlay.setOnClickListener(maskType == SVProgressHUDMaskType.BlackCancel ? v -> dismiss() : null);
        if (!isShowing()) {
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(overlay,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return overlay.getParent() != null;
    }

    public void dismiss() {
        overlay.removeCallbacks(hide);
        // The overlay is removed at once, while the library first plays an out-animation before
        // removing its view.
        if (isShowing()) ((ViewGroup) overlay.getParent()).removeView(overlay);
    }
}
