package com.huawei.hms.jos.games.b;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.huawei.hms.support.api.game.d.e;
import com.huawei.hms.support.log.HMSLog;

/**
 * Display tips for achievement achieved
 *
 */
public class a {
    /**
     * TAG for log
     */
    private static final String TAG = "AchievementFinishNotice";

    /**
     * The single shared instance. Every notice goes through the fields below, so at most one
     * notice window is tracked at a time.
     */
    private static a a_4 = new a();

    private b b;

    /**
     * Whether the current notice is shown in portrait orientation
     */
    private boolean c;

    public static a a() {
        return a_4;
    }

    /**
     * Shows a slide-in notice for an achievement in its own window over the activity. A null or
     * empty name is logged and shown as empty text. A null, finishing or destroyed activity is
     * rejected before any view is built.
     */
    public void a(final Activity activity, String achievementName) {
        if (TextUtils.isEmpty(achievementName)) {
            HMSLog.e(TAG, "achievementName is null");
            achievementName = "";
        }

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            HMSLog.e(TAG, "activity is invalid");
            return;
        }

        // A notice that is still tracked is removed first, so field b never points at a window
        // that was added but not removed.
        if (b != null) {
            HMSLog.e(TAG, "achievementNotice is not null");
            b(activity);
        }
        try {
            final WindowManager.LayoutParams params = a(activity);
            b = new b(activity, achievementName);
            params.gravity = 8388659;
            params.x = e.a(activity, 8.0F);
            params.y = e.a(activity, 24.0F);
            c = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // In portrait the notice sits 32 dp down instead of 24 dp.
            if (c) {
                params.y = e.a(activity, 32.0F);
            }
            final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // The notice and its slide-in view are read now, before posting, while b still refers
            // to the notice just created.
            final b notice = b;
            final View noticeView = b.getTopNoticeView();
            // The window is added on the main looper, whatever thread called this method. The
            // slide-in starts only after the view is attached. A notice that a newer one replaced
            // before this runs is not added.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (windowManager != null && notice == b) {
                        windowManager.addView(notice, params);
                        a(activity, noticeView);
                    }
                }
            });
        } catch (Throwable throwable) {
            // Only failures raised before the post reach this block. The posted runnable runs
            // later, outside this try.
            HMSLog.e(TAG, "show Async achievementNotice exception");
            if (b != null) {
                b.setVisibility(View.GONE);
            }
            b(activity);
        }
    }

    /**
     * Slides the notice in from one full width to the left of its final place, over 500 ms. When
     * that ends, the slide-out starts at once.
     */
    private void a(final Context context, final View noticeView) {
        if (context == null || noticeView == null) {
            return;
        }
        HMSLog.i(TAG, "showAchievementNotice start.");
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        // Once the notice has slid in, slide it out again
        animation.setAnimationListener(new a_2() {
            @Override
            public void onAnimationEnd(Animation anim) {
                b(context, noticeView);
            }
        });
        noticeView.startAnimation(animation);
    }

    /**
     * Move out the notice
     *
     * @param context the context used to remove the notice
     * @param noticeView the notice view
     */
    final void b(final Context context, final View noticeView) {
        // A GONE view has already been slid out. Returning here stops a second slide-out and a
        // second removal for the same view.
        if (noticeView == null || noticeView.getVisibility() == View.GONE) {
            return;
        }
        HMSLog.i(TAG, "hideAchievementNotice start.");
        Animation shouldHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                -1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        shouldHideAnimation.setDuration(500);
        shouldHideAnimation.setInterpolator(new AccelerateInterpolator());
        // Once the notice has slid out, hide it and remove it from the window
        shouldHideAnimation.setAnimationListener(new a_2() {
            @Override
            public void onAnimationEnd(Animation anim) {
                // Hidden before removal, so a repeated call for this view returns early.
                noticeView.setVisibility(View.GONE);
                b(context);
            }
        });
        noticeView.startAnimation(shouldHideAnimation);
    }

    /**
     * Both sizes are WRAP_CONTENT. An Activity on Android O or later
     * gets an application window. Other contexts, and older versions, get a toast window with
     * FLAG_NOT_TOUCH_MODAL, so touches outside the notice pass through. FLAG_NOT_FOCUSABLE keeps
     * key input with the activity in every case.
     */
    private WindowManager.LayoutParams a(Context context) {
        WindowManager.LayoutParams params;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context instanceof Activity) {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT);
            } else {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_TOAST,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSPARENT);
            }
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSPARENT);
        }
        return params;
    }

    /**
     * Removes the tracked notice window. b is cleared in finally even when removeView throws, so
     * the next show does not try to remove it again.
     */
    final void b(Context context) {
        if (context == null || b == null) {
            return;
        }
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.removeView(b);
            }
        } catch (Exception e) {
            HMSLog.e(TAG, "remove achievementNotice exception");
        } finally {
            b = null;
        }
    }

    /**
     * No-operation animation listener.
     */
    public class a_2 implements Animation.AnimationListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationStart(Animation anim) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationEnd(Animation anim) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationRepeat(Animation anim) {
        }
    }
}
