/*
 * Posts one local reminder built from a message table indexed by language and reason, and clears
 * reminders again. init stores the context, type and language in static fields, then a short-lived
 * thread posts SHOW_NOTIFICATION to the static handler. The handler picks the language row, and a
 * further thread calls showNotification, which cancels earlier notifications before posting. These
 * values are shared statics read later on other threads, so a second init before the first message
 * is handled replaces the first call's type and language.
 */
package com.brivavan.nekostory.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brivavan.nekostory.tw.R;

public class PromoteNotification {
    private final static int SHOW_NOTIFICATION = 1;
    private final static int SHOW_UNLOCK_DIALOG = 2;
    public static int type;
    public static int lan;
    public static Context context;
    public static NotificationManager notificationManager;

    /**
     * new Handler() binds to the Looper of the thread that loads this class, so that thread must
     * have one; SHOW_NOTIFICATION is the only message acted on.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_NOTIFICATION) {
                startNotificationPromote();
            }
        }
    };
    public static int TYPE_CN = 0;
    public static int TYPE_TW = 1;
    public static int TYPE_EN = 2;
    public static int TYPE_JP = 3;
    /**
     * Four rows of seven messages: lan picks the row and type the column, so every row must keep
     * the same order of reasons.
     */
    public static String[][] push = new String[][]{
            {
                    "店長大人~宣傳結束啦，快去看看這次都有什麼收穫吧~",
                    "店長大人~菜品全部賣完了，趕快回來做新的料理吧~",
                    "店長大人~休息室的店員的體力都回滿啦，快去給他們安排工作吧~",
                    "店長大人~菜品全部烹飪完畢，可以開始做新的料理啦~",
                    "店長大人今天還沒有來過店裡呢，快回來管理您的餐廳吧！",
                    "店長大人已經兩天沒回來了，人家超寂寞的說……",
                    "店長大人就算再忙，也要記得常回餐廳看看呀~"
            },
            {
                    "店长大人~宣传结束啦，快去看看这次都有什么收获吧~",
                    "店长大人~甜品全部卖完了，赶快回来做新的甜品吧~",
                    "店长大人~休息室的店员精力回满啦，快去给他们安排工作吧~",
                    "店长大人~甜品全部制作完毕，可以开始做新的甜品啦~",
                    "店长大人今天还没有来过店里呢，快回来管理您的甜品店吧！",
                    "店长大人已经两天没回来了，人家超寂寞的说……",
                    "店长大人就算再忙，也要记得常回甜品店看看呀~"
            }, {
            "Advertising complete! Time to see what you gained!",
            "Ingredients purchased! Now you can make new dishes!",
            "Your resting employees have fully recovered! Put them back to work!",
            "Meals cooked! Try cooking something else!",
            "You haven't been to your cafe today, why not stop by and give us some work to do?",
            "Two days in a row without seeing you? What torture is this?",
            "Manager-chan, have you forgotten us?"
    }, {
            "店長さん～、宣伝終了です、収穫を見に行きましょう～",
            "店長さん～、料理は売り切れています、早く新しいのを作りましょう～",
            "店長さん～、休憩室の店員はすでに体力全快です、仕事をさせましょう～",
            "店長さん～、全ての料理は調理完了です、新しいのを作りましょう～",
            "店長さん、今日はまだ一度も店に来ていませんんよ～",
            "店長さんはもう二日来てないです…、寂しいよ～",
            "店長さんはいくら忙しくても、たまには店に来てくださいね～"
    }};

    /**
     * Passed as the notification's text, while the chosen message becomes its title.
     */
    public static String subTitle = "开始游戏！";

    public static void init(Context context, int type, int lan) {
        System.out.println("PromoteNotification.init()");
        PromoteNotification.context = context;
        PromoteNotification.type = type;
        PromoteNotification.lan = lan;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(SHOW_NOTIFICATION);
            }
        }).start();
    }

    private static void startNotificationPromote() {
        // lan picks the language row and type one of its seven messages. A type outside 0 to 6
        // throws ArrayIndexOutOfBoundsException on the worker thread.
        final String[] tips = push[lan];
        new Thread(new Runnable() {
            @Override
            public void run() {
                showNotification(context, subTitle, R.drawable.app_icon, tips[type], type);
            }
        }).start();
    }


    /**
     * Parameters run msg, then title. requestCode doubles as the notification id, and the manager
     * is kept in the shared static field.
     */
    public static void showNotification(Context context, String msg, int icon, String title, int requestCode) {
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        // Clearing first means each new reminder replaces whatever this app was showing.
        notificationManager.cancelAll();

        Intent actionIntent = new Intent(context, NotificationActivity.class);

        // The app_name resource id serves as the request code, so every call targets the same
        // PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                R.string.app_name, actionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context);

        builder.setSmallIcon(icon);
        builder.setTicker("显示第二个通知");
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        notificationManager.notify(requestCode, notification);
        System.out.println("notificationManager");
    }

    /**
     * Also stores the manager in the shared static field; NotificationActivity calls this when a
     * notification is tapped.
     */
    public static void cancelNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        notificationManager.cancelAll();
    }
}
