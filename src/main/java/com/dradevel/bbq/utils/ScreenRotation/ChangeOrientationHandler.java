/*
 * Turns messages with code 888 into orientation requests for the held activity, reading arg1 as an
 * angle. Angles near 180 request reverse portrait, angles near 0 or 360 request portrait, and the
 * two side ranges leave the orientation as it is.
 */
package com.dradevel.bbq.utils.ScreenRotation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

public class ChangeOrientationHandler extends Handler {
    private Activity activity;

    public ChangeOrientationHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 888){
            // Bounds are exclusive, so exactly 0, 45, 135, 225 or 315, or 360 and above, match no
            // branch. For example, 180 requests reverse portrait and 10 requests portrait.
            if((msg.arg1 > 45 && msg.arg1 < 135)){
                //横屏方向不做处理
            }else if((msg.arg1 > 135 && msg.arg1 < 225)){
                //反向竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }else if((msg.arg1 > 225 && msg.arg1 < 315)){
                //横屏方向不做处理
            }else if((msg.arg1 > 315 && msg.arg1 < 360) || (msg.arg1 > 0 && msg.arg1 < 45)){
                //竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.handleMessage(msg);
    }
}
