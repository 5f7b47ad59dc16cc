/*
 * Catches uncaught exceptions for the whole process once init has run. It shows a toast on a
 * separate looper thread, gathers the app version and Build fields into deviceInfo, writes those
 * lines plus the stack trace to a crash file, prunes older crash files, then waits three seconds
 * and ends the process. deviceInfo is shared between the gathering and report-building steps, so
 * collectDeviceInfo has to run before saveCrashInfo. The earlier default handler is kept but only
 * reached when the thrown object is null.
 */
package com.evnotra.energy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.evnotra.energy.util.LogUtils;
import com.evnotra.lib.utilandview.util.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 默认的uncagtExceptionHandler
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Application context stored by init and used for the toast, the package lookup and the crash
     * directory; it is null until init runs.
     */
    private Context appContext;

    /**
     * 存储设备信息
     */
    private final Map<String, String> deviceInfo = new HashMap<>();

    /**
     * 时间格式化
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);

    /**
     * Eagerly created single instance; the private constructor keeps any other from being made.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例,单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化,注册Context对象， 获取系统默认的UncaughtException处理器,
     * 设置该CrashHandler为程序的默认处理器
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Keeps the application context rather than the passed one, so the handler holds no
        // reference to an activity.
        appContext = context.getApplicationContext();
        // The previous handler must be read before installing this one, otherwise this call would
        // read back this handler itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时收集设备信息并把错误信息保存到文件，
     * 然后退出应用。
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //如果未处理异常且存在默认处理器就交给系统处理
        if (!handleException(ex) && defaultHandler != null) {
            // Reached only for a null throwable, since handleException returns true for every
            // other one.
            defaultHandler.uncaughtException(thread, ex);
        } else {

            try {
                // Pauses three seconds so the toast thread can show its message before the process
                // is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            exitApp();
        }
    }

    /**
     * 自定义错误处理,收集设备信息,并把错误报告保存到文件
     *
     * @param ex 未捕获的异常
     * @return true:表示已经处理该异常，不需要交给系统处理;false:异常交给系统处理
     */
    private boolean handleException(Throwable ex) {
        // A null throwable is not handled here and goes to the default handler if one exists.
        if (ex == null) {
            return false;
        }
        //在子线程里面显示错误
        new Thread() {

            @Override
            public void run() {
                // Toast needs a Looper on the calling thread; prepare creates one and loop then
                // runs it, blocking this thread until the process ends.
                Looper.prepare();
                // isDebug always returns false, so the shorter apology text is the one shown.
                Toast toast = Toast.makeText(appContext, isDebug() ? "程序出现异常,即将退出,稍后将弹出错误报告" : "很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT);
                toast.show();
                Looper.loop();
            }
        }.start();
        //收集设备参数信息
        collectDeviceInfo(appContext);
        //错误信息写入文件
        saveCrashInfo(ex);
        //清除之前的旧日志
        clearOldCrashFiles();
        // Any non-null throwable that gets this far is reported as handled.
        return true;
    }

    /**
     * 收集设备参数信息
     *
     * @param cxt
     */
    private void collectDeviceInfo(Context cxt) {
        try {
            // A missing package only prints the error and leaves out the two version entries.
            PackageInfo pi = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (null != pi) {
                // A null versionName is stored as the text "null" so the map holds no null from
                // this step.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //使用反射来收集设备信息.在Build类中包含各种设备信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // For static fields the receiver argument is ignored; each value is stored as text
                // under the field name, replacing any entry from an earlier call.
                deviceInfo.put(field.getName(), field.get("").toString());
            } catch (IllegalArgumentException | IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
    }

    private StringBuilder collectCrashInfo(Throwable ex) {
        //取出设备信息
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // One key=value line per entry with CRLF endings; HashMap gives no fixed order for
            // these lines.
            sb.append(key).append("=").append(value).append("\r\n");
        }

        //取出异常信息
        sb.append(getCrashDetails(ex));
        return sb;
    }

    /**
     * 保存错误信息到文件中
     */
    private String saveCrashInfo(Throwable ex) {
        //先通过log日志输出
        ex.printStackTrace();
        // The report body is read from deviceInfo, so collectDeviceInfo must already have filled
        // it.
        StringBuilder sb = collectCrashInfo(ex);
        long timestamp = System.currentTimeMillis();
        String time = dateFormat.format(new Date());
        // Name has the form crash-<formatted time>-<epoch millis>.txt; the millis segment is what
        // clearOldCrashFiles sorts on.
        String fileName = "crash-" + time + "-" + timestamp + ".txt";
        String state = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written and null is returned.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                //保存错误信息
                FileUtils.saveCrashFile(appContext, sb.toString(), fileName);
                // The name is returned only when saveCrashFile did not throw; any exception leads
                // to null.
                return fileName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isDebug() {
        return false;
    }



    /**
     * 获取到日志信息
     */
    private String getCrashDetails(Throwable ex) {
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        // Prints the top throwable, then walks getCause to print each cause in turn into the same
        // buffer.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        // Closing flushes the PrintWriter so toString sees the whole trace.
        printWriter.close();
        String crashDetails = info.toString();
        LogUtils.log(crashDetails);
        return crashDetails;
    }

    /**
     * 退出应用程序
     */
    private void exitApp() {
        EnergyApplication.Companion.exitApp();
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    /**
     * 只保留最近的5份日志文件
     */
    private void clearOldCrashFiles() {
        String state = Environment.getExternalStorageState();
        //仅在扩展存储媒体已挂载时处理
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File crashDir = appContext.getExternalFilesDir(FileUtils.CRASH_DIR);
            // Only names starting with crash- and ending in txt are counted.
            File[] files = crashDir.listFiles((dir, name) -> name.startsWith("crash-") && name.endsWith("txt"));
            // With five or fewer matching files nothing is deleted.
            if (files.length > 5) {
                Arrays.sort(files, (o1, o2) -> {
                    // The formatted time also contains dashes, so after splitting on dashes only
                    // the last segment is the millis stamp.
                    String[] file1Name = o1.getName().replace(".txt", "").split("-");
                    String[] file2Name = o2.getName().replace(".txt", "").split("-");
                    // Names with fewer than three segments compare equal and, since the object
                    // sort is stable, keep their relative place.
                    if (file1Name.length >= 3 && file2Name.length >= 3) {
                        //文件名最后一段为时间戳
                        String time1 = file1Name[file1Name.length - 1];
                        String time2 = file2Name[file2Name.length - 1];
                        // For stamps of equal length, string order matches numeric order, so the
                        // oldest file comes first.
                        return time1.compareTo(time2);
                    }
                    return 0;
                });
                //删除旧的文件
                int delCount = files.length - 5;
                for (int i = 0; i < delCount; i++) {
                    files[i].delete();
                }

            }
        }
    }
}
