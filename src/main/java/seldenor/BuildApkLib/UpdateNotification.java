/*
 * Drives one status-bar notification for an update download, always posted under the same id so
 * each call replaces the previous one. setNotice must run first, because it creates the manager
 * and the single builder that every other method mutates and reposts. showProgressNotice starts an
 * ongoing 0% entry and updateProgressNotice advances it. showCompleteNotice or showExistsNotice
 * then turn it into a dismissible entry whose tap opens the downloaded APK for installation.
 * Builder state carries over between calls, so any field a method does not set keeps its earlier
 * value.
 */
package seldenor.BuildApkLib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

public class UpdateNotification {
    private Context context;
    /**
     * imgId is used as the small icon resource, and iconId is the resource decoded into the large
     * bitmap.
     */
    private int imgId;
    private int iconId;
    private String appName;
    /**
     * A fixed id makes every notify call update the same entry instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 17;

    private NotificationManager noticeManager;
    /**
     * Shared by all calls. For example, after updateProgressNotice(100) the completed notice still
     * shows that progress text, because showCompleteNotice does not change the content text.
     */
    private Notification.Builder noticeBuilder;

    public UpdateNotification(Context context, int imgId, int iconId, String appName) {
        super();
        this.context = context;
        this.imgId = imgId;
        this.iconId = iconId;
        this.appName = appName;
    }

    // 设置通知
    public void setNotice() {
        // Must be called before any show or update method, since those dereference both fields set
        // here.
        noticeManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        noticeBuilder = new Notification.Builder(context);
    }

    // 显示下载中...通知
    public void showProgressNotice() {
        noticeBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId));
        noticeBuilder.setSmallIcon(imgId);
        noticeBuilder.setTicker("下载新版本中");
        noticeBuilder.setContentTitle("正在下载最新版本...");
        noticeBuilder.setContentText("下载进度 0%");
        noticeBuilder.setContentInfo(appName);
        noticeBuilder.setOngoing(true);
        noticeBuilder.setProgress(100, 0, false);
        noticeManager.notify(NOTIFICATION_ID, noticeBuilder.getNotification());
    }

    // 修改通知的进度
    public void updateProgressNotice(int percentage) {
        // The percentage is measured against a maximum of 100, so 45 fills 45% of the bar and
        // shows "下载进度45%"; values outside 0 to 100 are not clamped here.
        noticeBuilder.setProgress(100, percentage, false);
        noticeBuilder.setContentText("下载进度" + percentage + "%");
        // 刷新通知栏
        noticeManager.notify(NOTIFICATION_ID, noticeBuilder.getNotification());
    }

    // 显示下载完成通知
    public void showCompleteNotice(File file) {
        noticeBuilder.setTicker("下载完成！");
        noticeBuilder.setContentTitle("下载完成！");
        // 已经下载完成，不再有进度，去掉进度条
        noticeBuilder.setProgress(0, 0, false);
        noticeBuilder.setOngoing(false);
        // A tap sends the install intent built by getPendingIntent for this file.
        noticeBuilder.setContentIntent(getPendingIntent(file));

        // 设置点击通知栏移除该通知
        noticeBuilder.setAutoCancel(true);

        noticeManager.notify(NOTIFICATION_ID, noticeBuilder.getNotification());
    }

    // 显示本地存在新版本通知
    public void showExistsNotice(File file) {
        noticeBuilder.setContentTitle("最新版本已经下载");
        // 已经下载完成，不再有进度，去掉进度条
        noticeBuilder.setProgress(0, 0, false);
        noticeBuilder.setOngoing(false);
        noticeBuilder.setTicker("已经下载！");
        // Clears any progress text left by earlier updates.
        noticeBuilder.setContentText("");
        noticeBuilder.setContentInfo(appName);
        noticeBuilder.setContentIntent(getPendingIntent(file));

        // 设置点击通知栏移除该通知
        noticeBuilder.setAutoCancel(true);

        noticeManager.notify(NOTIFICATION_ID, noticeBuilder.getNotification());
    }

    @SuppressWarnings("deprecation")
	private PendingIntent getPendingIntent(File file) {
        Intent intent = new Intent();

        // 告知已下载完成，可以安装了
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the view intent to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

        // Request code 0 with FLAG_UPDATE_CURRENT updates a matching earlier PendingIntent instead
        // of creating a new one.
        PendingIntent notify_Intent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return notify_Intent;
    }
}
