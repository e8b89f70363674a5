/*
 * Shows a splash screen for three seconds, then opens SelectUrlActivity and closes itself.
 * AppConfig.ScreenOrientationLandscape is called with this activity first, and the orientation is
 * then set from AppConfig.screenLandscape, the same flag that SelectUrlActivity reads later.
 */
package com.dalrizo.enjoyextreme.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.dalrizo.enjoyextreme.AppConfig;
import com.dalrizo.enjoyextreme.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
    
    ImageView bgimage;
    
    private Timer mTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置程序屏幕大小属性
        AppConfig.ScreenOrientationLandscape(this);
        if (AppConfig.screenLandscape) {
            //设置屏幕显示样式---横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //设置屏幕显示样式---竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //加载视图资源
        setContentView(R.layout.activity_splash);
        //初始化资源
        bgimage = (ImageView) findViewById(R.id.bgground);
        //定时跳转至下一个页面
        mTimer.schedule(new TimerTask() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, SelectUrlActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }, 3000);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // 提前离开时不再跳转
        mTimer.cancel();
        super.onDestroy();
    }

}
