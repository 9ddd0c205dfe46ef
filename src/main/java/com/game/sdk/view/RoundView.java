/*
 * Puts one 48dp round "账号" label on the left edge of an activity's content frame, vertically
 * centred, and a tap on it opens the login dialog. The singleton's ball field tracks the one ball
 * on screen, whichever activity it is in. showRoundView defers its work until UserInfoManager has
 * answered earlier requests, so the server's suspension switch is already known. It then reuses,
 * replaces or skips the ball. closeRoundView detaches the ball and clears the field, so the next
 * show builds a new one.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.MResource;

/**
 * The floating ball on the game's activity; a click opens the sub-account page.
 */
public class RoundView {
    private static RoundView instance;
    private View ball;

    public static RoundView getInstance() {
        if (instance == null) {
            instance = new RoundView();
        }
        return instance;
    }

    /** Shows one ball, as the server's setting allows, once the requests asked for before have been answered. */
    public void showRoundView(final Activity activity) {
        UserInfoManager.getInstance().runAfterRequests(new Runnable() {
            @Override
            public void run() {
                // The switch is checked inside the deferred task rather than before it, because
                // the server's answer may arrive after this call. A finishing activity gets no
                // ball.
                if (!UserInfoManager.getInstance().isShowSuspension() || activity.isFinishing()) return;
                // Repeated calls for the same activity add no second ball.
                if (ball != null && ball.getContext() == activity) return;
                // A ball still attached to an earlier activity is removed before a new one is made
                // for this one.
                closeRoundView(activity);
                TextView view = new TextView(activity);
                view.setText("账号");
                view.setTextColor(Color.WHITE);
                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(MResource.getIdByName(activity, "drawable", "sdk_round_ball"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaiySDKManager.getInstance().showLoginDialog(activity, 1);
                    }
                });
                // Converts 48dp to pixels and truncates the result. At density 3.0 the ball is 144
                // px square, and at 1.5 it is 72 px.
                int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
                ball = view;
            }
        });
    }

    public void closeRoundView(Activity activity) {
        if (ball == null) return;
        ViewGroup parent = (ViewGroup) ball.getParent();
        // The parent is null if the view has already been detached, for example when its
        // activity's views are gone. The field is cleared either way.
        if (parent != null) parent.removeView(ball);
        ball = null;
    }
}
