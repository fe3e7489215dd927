/*
 * A static hub shared by the whole game. init must run first: it creates the main Handler and
 * builds a landscape, full-screen FrameLayout with the KnightSurfaceView below a zero-size
 * EditText and a hidden confirm button. It also records the screen size and density. Dialog
 * requests become MainHandler messages that end in showAlert, and showInput / hideInput resize the
 * input row, toggle the soft keyboard and pass the typed text to the game view. Screen sizes are
 * always stored with width not smaller than height, in init and in onSurfaceChanged. The remaining
 * methods cover network type, bitmap loading through StorageUtil, frame counters, and exitApp,
 * which stops the view, starts ExitThread and finishes the activity.
 */
package com.cyvolia.host;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * 本类提供多数抽象的游戏API.
 * 游戏程序通过该类的函数来实现开发中的公共功能.包括:
 *
 * <li>
 * 1.某些特定的功能实现(弹出消息/确认框,退出,资源访问,网络状态,输入捕捉);<br>
 * 2.底层本地对象访问(如:Surface视图,Activity,Context对象);
 *
 */
public final class GameHost {

    //======================================== 全局变量
    public static boolean logEnabled = false;

    //======================================== 窗口尺寸,屏幕方向
    // 主Activity
    static BaseActivity activity = null;
    // 屏幕实际尺寸
    private static int screenWidth = 800, screenHeight = 480;
    /**
     * Integer halves of the stored screen size, recomputed wherever the size changes; for example
     * 854x480 gives 427 and 240.
     */
    private static int halfWidth = 400, halfHeight = 240;
    // 屏幕密度
    private static float density = 1.0f;
    // 激活游戏主界面的消息角色
    private static Handler handler = null;
    // 基准分辨率
    protected static int baseWidth = 800;
    /**
     * These keep their defaults until setBaseSize replaces all four.
     */
    protected static int baseHeight = 480;
    protected static int maxWidth = 1024;
    protected static int maxHeight = 614;
    // 逻辑分辨率
    protected static int logicalWidth = 0;
    /**
     * Both stay 0 until setLogicalSize is called.
     */
    protected static int logicalHeight = 0;
    public static int viewOffsetX = 0;
    public static int viewOffsetY = 0;
    public static boolean fullscreen = false;
    //======================================== 用户交互
    // 用户输入框
    private static EditText inputField = null;
    private static Button confirmButton = null;

    //======================================== 游戏视图,资源访问
    // 游戏主界面
    private static KnightSurfaceView gameView = null;
    /**
     * A SoundPlayer used through LoadCallback: sendEvent forwards to onResult and pause calls
     * onFinish.
     */
    private static LoadCallback renderer = new SoundPlayer();
    // 允许的最大帧频
    private static int maxFps = 0;
    // 游戏进度状态
    static int gameState = 0;
    /**
     * getFrameCount returns this field as is.
     */
    public static int frameIndex = 0;

    //======================================== 消息提示
    private static PromptDialog messageDialog = null;
    // 确认退出框
    private static PromptDialog confirmDialog = null;
    // 错误消息
    private static PromptDialog errorDialog = null;


    //========================================
    private static FrameListener callbacks = null;

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Only stores the value, and init is the only place that passes it to the view, so calling
     * this after init does not change the running view's limit.
     */
    public static void setMaxFps(int fps) {
        maxFps = fps;
    }

    public static void setLogicalSize(int width, int height) {
        logicalWidth = width;
        logicalHeight = height;
    }

    public static void setBaseSize(int baseWidth, int baseHeight, int maxWidth, int maxHeight) {
        GameHost.baseWidth = baseWidth;
        GameHost.baseHeight = baseHeight;
        GameHost.maxWidth = maxWidth;
        GameHost.maxHeight = maxHeight;
        // Calling setBaseSize also turns fullscreen on.
        GameHost.fullscreen = true;
    }

    //======================================== Game Code

    public static void init(BaseActivity activity, FrameListener callbacks) {
        GameHost.activity = activity;
        GameHost.callbacks = callbacks;

        // 指定主消息角色
        handler = new MainHandler();

        // 全屏,无标题
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // requestFeature has to come before setContentView, which happens further down in this
        // method.
        activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 输入法弹出时调整布局,启动时始终隐藏虚拟键盘
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 强制屏幕方向为横屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // 获取屏幕尺寸,保证宽度不小于高度
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // A portrait reading such as 480x800 is swapped to 800x480, so later code can rely on
        // width >= height.
        if (screenWidth < screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }

        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;
        Logger.log("init  width=" + screenWidth + ", height=" + screenHeight);
        density = metrics.density;

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        FrameLayout layout = new FrameLayout(activity);
        layout.setLayoutParams(params);

        // 隐藏的文本输入框,用于支持用户文本输入
        LayoutParams textParams = new LayoutParams(0, 0);
        inputField = new EditText(activity);
        inputField.setLayoutParams(textParams);
        inputField.setSingleLine();
        // 不使用全屏输入界面,回车键作为完成
        int options = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
        inputField.setImeOptions(options);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setOnEditorActionListener(new SubmitListener());

        // 用户确认输入按钮
        confirmButton = new Button(activity);
        confirmButton.setText("确定");
        confirmButton.setGravity(Gravity.CENTER);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        confirmButton.setLayoutParams(params);
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new ConfirmClickListener());

        LinearLayout inputLayout = new LinearLayout(activity);
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputLayout.addView(inputField);
        inputLayout.addView(confirmButton);

        // 创建游戏画面层
        gameView = new KnightSurfaceView(activity);
        gameView.setMaxFPS(maxFps);
        gameView.resizeSurface(screenWidth, screenHeight);

        // The game view is added first, so the input row added next draws above it in the
        // FrameLayout.
        layout.addView(gameView);
        layout.addView(inputLayout);

        activity.setContentView(layout);
        gameView.initSurface();

        DeviceInfo.printDeviceInfo();
    }

    /**
     * Hands the given TextHolder to KnightSurfaceView.runScene.
     */
    public static void setRenderer(TextHolder textHolder) {
        KnightSurfaceView.runScene(textHolder);
    }

    /**
     * 显示提示消息框,OK/CANCEL.
     *
     * @param dlg 消息框参数
     */
    public static void showDialog(PromptDialog dlg) {
        // The dialog is shown from the handler's thread, because handleMessage passes it to
        // showAlert, so this method can be called from any thread after init.
        Message msg = new Message();
        msg.what = MainHandler.MSG_ALERT;
        msg.obj = dlg;

        handler.sendMessage(msg);
    }

    /*
     * package methods
     */
    //======================================== userInputManage
    // 显示输入框
    static void showInput(String text) {
        // A null text is replaced by an empty string before being placed in the field.
        if (text == null) text = "";
        // 输入法弹出输入框
        inputField.setText(text);
        // 获得焦点
        inputField.requestFocus();
        // 调整尺寸位置
        LayoutParams params = inputField.getLayoutParams();
        // The field becomes 100 px high and 7/8 of the screen wide; for example an 800 px screen
        // gives 700 px.
        params.height = 100;
        params.width = (screenWidth * 7) / 8;
        inputField.setLayoutParams(params);
        confirmButton.setVisibility(View.VISIBLE);
        // 通过动作令虚拟键盘ShowSoftInput
        InputMethodManager methodManager = (InputMethodManager)
                gameView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the window's input mode keeps it hidden by
        // default.
        methodManager.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
    }

    //========================================
    public static void showMessage(String title, String message) {
        // The dialog is created once; later calls put their title and message into it.
        if (messageDialog == null) {
            // The dialog object is shared, so a second call changes the text of the same instance
            // that an earlier message may still be using.
            messageDialog = new PlainPromptDialog(title, message, "确定");
        } else {
            messageDialog.title = title;
            messageDialog.message = message;
        }
        GameHost.showDialog(messageDialog);
    }

    public static void sendEvent(String eventName, boolean isSuccess) {
        // The event is passed straight to the renderer's onResult with no processing here.
        renderer.onResult(eventName, isSuccess);
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setGameState(int newStatus) {
        GameHost.gameState = newStatus;
    }

    // 画面尺寸改变时更新屏幕尺寸,保证宽度不小于高度
    static void onSurfaceChanged(int width, int height) {
        // The log below shows the raw arguments as received, before any swap.
        screenWidth = width;
        screenHeight = height;
        if (screenWidth < screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;
        Logger.log("surfaceChanged  width=" + width + ", height=" + height);
    }

    // 使用默认浏览器来打开该Url
    public static void openUrl(String urlString) {
        // Opens the URL with ACTION_VIEW, so the system picks the app that handles it.
        Uri uri = Uri.parse(urlString);
        final Intent it = new Intent(Intent.ACTION_VIEW, uri);
        GameHost.getActivity().startActivity(it);
    }

    public static void showConfirm(String title, String message) {
        // The confirm dialog is created only on the first call, so later titles and messages are
        // ignored and the first text is shown again; its button exits the app.
        if (confirmDialog == null) {
            confirmDialog = new ExitPromptDialog(title, message, "确定");
        }
        showDialog(confirmDialog);
    }

    public static int getHalfWidth() {
        return halfWidth;
    }

    public static Bitmap loadBitmap(String resId) {
        // Returns null when the resource cannot be opened. The stream is closed in finally even if
        // decoding fails, and errors from close are ignored.
        InputStream input = StorageUtil.openResource(resId, 0);
        if (input != null) {
            try {
                return BitmapFactory.decodeStream(input, null, DecodeOptions.defaultOptions);
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        } else {
            return null;
        }
    }

    static void showAlert(PromptDialog dlg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        // The dialog cannot be cancelled, so only its buttons dismiss it. The positive button
        // reports choice 0, and the neutral button, added only when neutralText is non-null,
        // reports 1.
        alert.setCancelable(false);
        alert.setTitle(dlg.title);
        alert.setMessage(dlg.message);
        alert.setPositiveButton(dlg.positiveText, new PositiveClickListener(dlg));

        if (dlg.neutralText != null) {
            alert.setNeutralButton(dlg.neutralText, new NeutralClickListener(dlg));
        }
        alert.show();
    }

    public static int getHalfHeight() {
        return halfHeight;
    }

    //========================================
    public static BaseActivity getActivity() {
        return activity;
    }

    public static FrameListener getCallbacks() {
        return callbacks;
    }

    static void hideInput() {
        // The text is read and posted to the game view before the field is shrunk. Only the height
        // returns to 0, and the width keeps its last value.
        String text = inputField.getText().toString();
        gameView.postText(text);

        // 调整尺寸位置
        LayoutParams params = inputField.getLayoutParams();
        params.height = 0;
        inputField.setLayoutParams(params);
        confirmButton.setVisibility(View.GONE);

        InputMethodManager methodManager = (InputMethodManager)
                gameView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed using the field's window token, and then focus goes back to the
        // game view.
        methodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        // 游戏View获得焦点
        gameView.requestFocus();
    }

    public static KnightSurfaceView getGameView() {
        return gameView;
    }

    public static void exitApp() {
        // 先停止游戏画面
        if (gameView != null) {
            // The view is stopped first; ExitThread then calls exitGame off this thread, and
            // finish() runs here right after the thread is started.
            gameView.stop();
        }

        // 新开启一个线程执行游戏退出
        new ExitThread().start();

        activity.finish();
    }

    public static boolean isNetworkAvailable() {
        return getNetworkType() != 0;
    }

    // 0: 无网络, 1: WIFI, 2: 其他网络
    public static int getNetworkType() {
        // Connected Wi-Fi is checked first and gives 1. Otherwise an available active network
        // gives 2, and a missing ConnectivityManager or no network gives 0. For example, with
        // Wi-Fi off and mobile data up the result is 2.
        int result = 0;

        ConnectivityManager cm = (ConnectivityManager)
                getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return result;
        }

        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            result = 1;
        } else if (((networkInfo = cm.getActiveNetworkInfo()) != null) && networkInfo.isAvailable()) {
            result = 2;
        }

        return result;
    }

    /**
     * 打开本机网络设置界面
     */
    public static void openWirelessSettings() {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        // Starts the system wireless settings screen with request code 1.
        getActivity().startActivityForResult(intent, 1);
    }

    //========================================
    public static void pause() {
        renderer.onFinish();
    }

    public static int getCurrentFps() {
        // Truncates the view's FPS value to an int; getFps below does the same.
        return (int) gameView.getCurrentFPS();
    }

    public static int getFrameCount() {
        return frameIndex;
    }

    public static int getFps() {
        return (int) gameView.getCurrentFPS();
    }

    public static int getMaxFps() {
        return gameView.getMaxFPS();
    }

    public static int getFrameNumber() {
        return gameView.getNowFrame();
    }

    public static int getGameState() {
        return GameHost.gameState;
    }

    public static String getStatusText() {
        // Null until something assigns statusText.
        return statusText;
    }

    static String statusText;

    public static long getStartTime() {
        return startTime;
    }

    /**
     * Stays 0 unless set elsewhere.
     */
    protected static long startTime = 0L;

}
