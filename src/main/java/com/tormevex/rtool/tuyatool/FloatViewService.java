/*
 * Service that shows a draggable button in a system overlay window while it runs. onCreate builds
 * the window parameters, adds the inflated layout through the WindowManager and attaches the touch
 * and click listeners; onDestroy removes the view. The window manager, layout params, button and
 * layout are package-visible fields that FloatTouchListener reads and updates while dragging.
 */
package com.tormevex.rtool.tuyatool;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tormevex.etool.R;

public class FloatViewService extends Service {
    private static final String TAG = "FloatViewService";

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    ImageButton floatButton;
    LinearLayout floatView;           //定义浮动窗口布局

    /**
     * Binding is not supported: bind requests get no interface, so the service only runs when
     * started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        createFloatView();          //创建浮动窗口
    }

    @SuppressLint("InflateParams")
    private void createFloatView() {
        layoutParams = new WindowManager.LayoutParams();

        //获取的是windowManager
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);

        // 设置WindowManager的类型
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        // 设置图片格式，效果为背景透明
        layoutParams.format = 1;

        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 调整悬浮窗口至右下角
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.x = 0;
        layoutParams.y = 152;       //设置x、y初始值，相对于gravity

        // 设置悬浮窗口长宽数据
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;     //这两行代码控制悬浮窗口的大小
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //获取浮动窗口视图所在布局
        floatView = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.alert_window_menu, null);
        //添加浮动窗口布局
        windowManager.addView(floatView, layoutParams);
        //浮动窗口按钮
        floatButton = (ImageButton) floatView.findViewById(R.id.alert_window_imagebtn);

        // Measuring with unspecified constraints gives the button real measured sizes before any
        // layout pass, so the touch listener's first drag can centre it on the finger.
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        //设置监听器
        floatButton.setOnTouchListener(new FloatTouchListener(this));
        // The touch listener's return value decides whether this click listener fires after a
        // gesture.
        floatButton.setOnClickListener(new FloatClickListener(this));
    }

    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy in which createFloatView never assigned the view.
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
    }
}
