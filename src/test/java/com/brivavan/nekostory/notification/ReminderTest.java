/*
 * Checks MainActivity's push reminders through Robolectric's alarm and notification shadows.
 * openPush takes delays in milliseconds and must schedule an alarm for each, plus follow-ups at
 * 24, 48 and 72 hours, with night triggers moved to 10:00; closePush must clear both alarms and
 * notifications. A fired alarm is followed to a started PromoService, its notification and the
 * activity a tap opens, then again with the game closed. A last test pins Tool.mmToTimeHHMMSS's
 * formatting.
 */
package com.brivavan.nekostory.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivavan.nekostory.MainActivity;
import com.brivavan.util.Tool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Prefix of each alarm intent's action; the suffix names the reminder, as in ACTION +
     * "ALARM_EXPLORE".
     */
    private static final String ACTION = "com.brivavan.nekostory.alarm.action.";
    /**
     * One hour in milliseconds, the unit of the 24, 48 and 72 hour follow-up checks.
     */
    private static final long HOUR = 3600 * 1000L;

    private Application app;
    private MainActivity activity;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup takes the activity through create, start and resume before any test calls it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void openPushSchedulesOneAlarmPerDelayAndTheFollowUps() {
        Calendar noon = nextAt(12);
        Calendar afternoon = nextAt(15);
        Calendar evening = nextAt(20);
        // Each delay is measured from this one captured time, so the expected trigger is the
        // Calendar time itself, within assertAbout's five-second tolerance.
        long now = System.currentTimeMillis();
        activity.openPush(noon.getTimeInMillis() - now, afternoon.getTimeInMillis() - now, evening.getTimeInMillis() - now, 0);

        Map<String, Long> alarms = alarmsByAction();
        // Three delayed alarms plus three follow-ups, one entry per action.
        assertEquals(6, alarms.size());
        assertAbout(noon.getTimeInMillis(), alarms.get(ACTION + "ALARM_EXPLORE"));
        assertAbout(afternoon.getTimeInMillis(), alarms.get(ACTION + "ALARM_SOLDOUT"));
        assertAbout(evening.getTimeInMillis(), alarms.get(ACTION + "ALARM_ENERGYFULL"));
        assertAbout(now + 24 * HOUR, alarms.get(ACTION + "ALARM_ALERT1"));
        assertAbout(now + 48 * HOUR, alarms.get(ACTION + "ALARM_ALERT2"));
        assertAbout(now + 72 * HOUR, alarms.get(ACTION + "ALARM_ALERT3"));

        // A notification is posted first, so the zero count proves that closePush cancels existing
        // notifications, not just that none existed.
        notifications.notify(1, new Notification());
        activity.closePush();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("closing push cancels the alarms", 0, alarmsByAction().size());
    }

    @Test
    public void alarmsAtNightMoveToTenInTheMorning() {
        Calendar late = nextAt(23);
        // Only the first delay is non-zero; a trigger at 23:00 is expected on the next day at
        // 10:00.
        activity.openPush(late.getTimeInMillis() - System.currentTimeMillis(), 0, 0, 0);
        late.add(Calendar.DATE, 1);
        late.set(Calendar.HOUR_OF_DAY, 10);
        assertAbout(late.getTimeInMillis(), alarmsByAction().get(ACTION + "ALARM_EXPLORE"));

        Calendar early = nextAt(3);
        // A trigger at 03:00 stays on its own day and moves to 10:00 that morning.
        activity.openPush(early.getTimeInMillis() - System.currentTimeMillis(), 0, 0, 0);
        early.set(Calendar.HOUR_OF_DAY, 10);
        assertAbout(early.getTimeInMillis(), alarmsByAction().get(ACTION + "ALARM_EXPLORE"));
    }

    @Test
    public void firedAlarmShowsTheReminderInTheCarriedLanguage() throws Exception {
        activity.openPush(HOUR, 0, 0, 0);
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ScheduledAlarm explore = alarmManager.getScheduledAlarms().stream()
                .filter(alarm -> (ACTION + "ALARM_EXPLORE").equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
                .findFirst().get();
        // The language index carried as extra "lan" selects the row of PromoteNotification.push
        // whose first entry the title must show.
        int lan = shadowOf(explore.operation).getSavedIntent().getIntExtra("lan", -1);
        // Firing sends the alarm's PendingIntent; idling the looper delivers it, after which a
        // started service intent with extra type 0 is expected.
        alarmManager.fireAlarm(explore);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(0, service.getIntExtra("type", -1));
        // Robolectric only records started services, so the test builds PromoService from that
        // intent and calls onStartCommand itself.
        Robolectric.buildService(PromoService.class, service).create().startCommand(0, 1);

        // The notification may not exist yet when startCommand returns, so the test polls for it.
        await(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(PromoteNotification.push[lan][0], shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(PromoteNotification.subTitle, shown.extras.getString(Notification.EXTRA_TEXT));

        // Opening the notification's content intent must clear every notification and start
        // MainActivity.
        NotificationActivity tapped = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(MainActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());

        // With the static instance cleared to imitate a closed game, notification 9 must be
        // removed and the reminder shown under id 0.
        MainActivity.instance = null;
        notifications.notify(9, new Notification());
        Robolectric.buildService(PromoService.class, service).create().startCommand(0, 2);
        await(() -> shadowOf(notifications).getNotification(9) == null);
        await(() -> shadowOf(notifications).size() == 1);
        assertEquals("shown with the game closed", PromoteNotification.push[lan][0],
                shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void timeTextRules() {
        // 90061000 ms is 25 h 1 min 1 s: false keeps 25 hours, true gives 1, and a negative time
        // gives all zeros.
        assertEquals("25:01:01", Tool.mmToTimeHHMMSS(90061000L, false));
        assertEquals("1:01:01", Tool.mmToTimeHHMMSS(90061000L, true));
        assertEquals("0:00:00", Tool.mmToTimeHHMMSS(-1, false));
    }

    /** The next time the clock shows hour:00:00, at least a minute from now. */
    private static Calendar nextAt(int hour) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // The one-minute margin keeps the target from passing while the test runs; a time already
        // past, or that close, rolls over to tomorrow.
        if (at.getTimeInMillis() < System.currentTimeMillis() + 60 * 1000L) {
            at.add(Calendar.DATE, 1);
        }
        return at;
    }

    /**
     * Maps each scheduled alarm's action to its trigger time; alarms that share an action
     * overwrite one another, and the last one listed wins.
     */
    private Map<String, Long> alarmsByAction() {
        Map<String, Long> alarms = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm.getTriggerAtMs());
        }
        return alarms;
    }

    private static void assertAbout(long expected, long actual) {
        // Five seconds absorbs the time between capturing now and openPush computing its triggers.
        assertTrue("expected " + expected + ", was " + actual, Math.abs(expected - actual) < 5000);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each round, about five
        // seconds in all; the final assert then fails on a timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
