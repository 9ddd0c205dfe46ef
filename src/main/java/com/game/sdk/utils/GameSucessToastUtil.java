/*
 * Shows a full-width toast at the top of the screen, built from the host app's
 * toast_sucess_layout, with a fixed headline and the caller's text below it. The first ToastShow
 * call builds the Toast and caches it and its text views in static fields, and later calls reuse
 * them. showMyToast keeps the toast on screen by showing it again every 3000 ms until a second
 * timer cancels both.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public final class GameSucessToastUtil {


    private static TextView text;
    /**
     * Assigned only when the toast is first built; later calls write into these same views.
     */
    public static TextView toast_content;
    public static TextView account_content;
    private static Toast toast;

    /**
     * duration is in milliseconds and sets how long the toast stays up; a null content shows as
     * "null" because of the string concatenation below.
     */
    public static void ToastShow(final Activity context, String content, int duration, int type) {
        // Only the first call inflates; later calls, even from another activity, reuse the views
        // inflated with the first activity.
        if (toast == null) {

            toast = new Toast(context);
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            // The layout and ids are looked up by name in the host package, so they must exist
            // there; getIdentifier returns 0 for a name it cannot find.
            View view = View.inflate(context, context.getResources().getIdentifier("toast_sucess_layout", "layout", context.getPackageName()), null);
            int root_container = context.getResources().getIdentifier("root_container", "id", context.getPackageName());
            int toast_container = context.getResources().getIdentifier("toast_container", "id", context.getPackageName());
            int content_id = context.getResources().getIdentifier("content", "id", context.getPackageName());
            int account_content_id = context.getResources().getIdentifier("account_content", "id", context.getPackageName());
            int icon = context.getResources().getIdentifier("icon", "id", context.getPackageName());

            RelativeLayout root_containers = view.findViewById(root_container);
            RelativeLayout toast_containers = view.findViewById(toast_container);
            toast_content = view.findViewById(content_id);
            account_content = view.findViewById(account_content_id);
            ImageView icons = view.findViewById(icon);


            toast_content.setText("登录成功");
            toast.setView(view);
        }
        // If ToastShow runs on the UI thread, the first timed show is posted and runs after this
        // method returns, so it already shows the new account text.
        showMyToast(toast, duration, context);
        account_content.setText(content + "");
        if (toast != null) {
            toast.show();

        }
    }

    /**
     * cnt is the total time in milliseconds. For example, cnt 7000 shows the toast at about 0,
     * 3000 and 6000 ms, then cancels it at 7000.
     */
    public static void showMyToast(final Toast toast, final int cnt, final Activity context) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    // 显示。
                    public void run() {
                        toast.show();
                    }
                });
            }
        }, 0, 3000);
        // A one-shot timer that hides the toast and stops the repeating timer, so no further shows
        // are posted.
        new Timer().schedule(new TimerTask() {
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }

}
