/*
 * Turns the game's pending timers into wake-up alarm broadcasts and can withdraw them all again.
 * start takes four millisecond delays and schedules a broadcast for each positive one, after
 * moving any night-time trigger to 10:00. It also always adds three follow-up alerts at 24, 48 and
 * 72 hours. Every broadcast carries the device language from MainActivity in its extras. cancel
 * dismisses the shown notification, then cancels the same seven broadcasts by rebuilding identical
 * actions, request code and flags.
 */
package com.brivavan.nekostory.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivavan.nekostory.MainActivity;
import com.brivavan.util.Tool;

import java.util.Date;

/**
 * Schedules the game's reminder broadcasts through AlarmManager. The ALARM_* codes are the
 * reminder types that PromoReceiver hands on.
 */
public class ServiceStarter {
	
	/**
	 * Codes 0 to 6 follow the same order as the action suffixes listed in cancel.
	 */
	public static final int ALARM_EXPLORE = 0;
	public static final int ALARM_SOLDOUT = 1;
	public static final int ALARM_ENERGYFULL = 2;
	public static final int ALARM_COOKDONE = 3;
	public static final int ALARM_ALERT1 = 4;
	public static final int ALARM_ALERT2 = 5;
	public static final int ALARM_ALERT3 = 6;

	/**
	 * Each delay is in milliseconds from now, and zero or less disables that alarm; calling start
	 * again replaces alarms of the same action, since the rebuilt PendingIntent matches the
	 * earlier one.
	 */
	public static void start(Context context,long actionLaterTimes, long actionLaterTimesDish,long actionLaterTimesEnergy,long actionLaterTimesTable) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		
		boolean exploreNots = actionLaterTimes > 0;
		boolean dishNots = actionLaterTimesDish >0;
		boolean energyNots = actionLaterTimesEnergy >0;
		boolean tableNots = actionLaterTimesTable >0;
		

		// Alarms falling at night (22:00 - 10:00) are moved to 10:00
		Date explore = new Date(System.currentTimeMillis()+actionLaterTimes);
		// A trigger at 23:30 moves to 10:00 the next day, while one at 03:15 moves to 10:00 the
		// same day because that hour already belongs to the new day; seconds are not reset.
		if(explore.getHours() >= 22){
			// A day past the month's end rolls into the next month, as Date normalises
			// out-of-range fields.
			explore.setDate(explore.getDate() + 1);
			explore.setHours(10);
			explore.setMinutes(0);
		}else if(explore.getHours() < 10){
			explore.setHours(10);
			explore.setMinutes(0);
		}
		// The dish, energy and table times follow the same night rule as explore.
		Date dish = new Date(System.currentTimeMillis()+actionLaterTimesDish);
		if(dish.getHours() >= 22){
			dish.setDate(dish.getDate() + 1);
			dish.setHours(10);
			dish.setMinutes(0);
		}else if(dish.getHours() < 10){
			dish.setHours(10);
			dish.setMinutes(0);
		}
		Date energy = new Date(System.currentTimeMillis()+actionLaterTimesEnergy);
		if(energy.getHours() >= 22){
			energy.setDate(energy.getDate() + 1);
			energy.setHours(10);
			energy.setMinutes(0);
		}else if(energy.getHours() < 10){
			energy.setHours(10);
			energy.setMinutes(0);
		}
		Date table = new Date(System.currentTimeMillis()+actionLaterTimesTable);
		if(table.getHours() >= 22){
			table.setDate(table.getDate() + 1);
			table.setHours(10);
			table.setMinutes(0);
		}else if(table.getHours() < 10){
			table.setHours(10);
			table.setMinutes(0);
		}
		// These follow-up times skip the night rule, so they can fire at any hour; the 1000L makes
		// the product a long, 86,400,000 ms per day.
		long time1 = System.currentTimeMillis()+24* 3600*1000L;
		long time2 = System.currentTimeMillis()+48* 3600*1000L;
		long time3 = System.currentTimeMillis()+72* 3600*1000L;
	
		

		Bundle lan = new Bundle();
		// The language code is packed once and copied into all seven intents under the key lan.
		lan.putInt("lan", MainActivity.getInstance().getSystemLanguage());
		
		if (exploreNots) {
			// 设置开启
			System.out.println("ServiceStarter.start(explore done alarm)" + Tool.mmToTimeHHMMSS(explore.getTime() - System.currentTimeMillis(), false));

			Intent intent = new Intent("com.brivavan.nekostory.alarm.action.ALARM_EXPLORE");// 表示我们要发出的intent的名字
			intent.putExtras(lan);
			// Request code 0 is shared by every alarm, so only the differing actions keep the
			// PendingIntents apart; FLAG_UPDATE_CURRENT refreshes the language extra on an
			// existing one.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);// 封装intent

			// RTC_WAKEUP counts wall-clock time and wakes the device when the alarm fires.
			am.set(AlarmManager.RTC_WAKEUP, explore.getTime(), pi);
		}

		if (dishNots) {
			// 设置开启
			System.out.println("ServiceStarter.start(dish sold alarm)" + Tool.mmToTimeHHMMSS(dish.getTime() - System.currentTimeMillis(), false));

			Intent intent = new Intent("com.brivavan.nekostory.alarm.action.ALARM_SOLDOUT");// 表示我们要发出的intent的名字
			intent.putExtras(lan);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);// 封装intent

			am.set(AlarmManager.RTC_WAKEUP, dish.getTime(), pi);

		}
		
		if (energyNots){
			// 设置开启
			System.out.println("ServiceStarter.start(energy full alarm)" + Tool.mmToTimeHHMMSS(energy.getTime() - System.currentTimeMillis(), false));

			Intent intent = new Intent("com.brivavan.nekostory.alarm.action.ALARM_ENERGYFULL");// 表示我们要发出的intent的名字
			intent.putExtras(lan);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);// 封装intent

			am.set(AlarmManager.RTC_WAKEUP, energy.getTime(), pi);
		}
		
		if (tableNots) {
			// 设置开启
			System.out.println("ServiceStarter.start(cook done alarm)" + Tool.mmToTimeHHMMSS(table.getTime() - System.currentTimeMillis(), false));

			Intent intent = new Intent("com.brivavan.nekostory.alarm.action.ALARM_COOKDONE");// 表示我们要发出的intent的名字
			intent.putExtras(lan);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);// 封装intent
			// Clears any earlier cook alarm before the new time is set.
			am.cancel(pi);
			am.set(AlarmManager.RTC_WAKEUP, table.getTime(), pi);
		}
		
		{		
			Intent intent = new Intent("com.brivavan.nekostory.alarm.action.ALARM_ALERT1");// 表示我们要发出的intent的名字
			intent.putExtras(lan);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);// 封装intent

			// Unconditional, so these three alerts are rescheduled on every start call.
			am.set(AlarmManager.RTC_WAKEUP, time1, pi);
		}
		
		{
			Intent intent = new Intent("com.brivavan.nekostory.alarm.action.ALARM_ALERT2");// 表示我们要发出的intent的名字
			intent.putExtras(lan);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);// 封装intent

			am.set(AlarmManager.RTC_WAKEUP, time2, pi);
		}
		
		{
			Intent intent = new Intent("com.brivavan.nekostory.alarm.action.ALARM_ALERT3");// 表示我们要发出的intent的名字
			intent.putExtras(lan);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);// 封装intent

			am.set(AlarmManager.RTC_WAKEUP, time3, pi);
		}
		System.out.println("=============================================激活推送");
		
	}
	
	public static void cancel(Context context){
		System.out.println("=============================================关闭推送");
		// Removes a reminder already on screen, besides stopping future ones.
		PromoteNotification.cancelNotification(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// These suffixes must stay in step with the actions in start; extras are not compared when
		// matching, so intents without lan still find the scheduled alarms.
		for (String action : new String[] { "EXPLORE", "SOLDOUT", "ENERGYFULL", "COOKDONE", "ALERT1", "ALERT2", "ALERT3" }) {
			Intent intent = new Intent("com.brivavan.nekostory.alarm.action.ALARM_" + action);
			am.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}

	}

}
