/*
 * Turns alarm broadcasts into PromoService starts. Each of the seven action strings maps to one
 * ServiceStarter type constant. That constant goes into a fresh Bundle together with the lan value
 * from the incoming extras, and the Bundle is sent to PromoService through startService. An action
 * that matches none of them does nothing. The branches differ only in the type constant they
 * store.
 */
package com.brivavan.nekostory.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PromoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("=========================PromoReceiver onReceive=========================");
        // lan is read before the action is checked, so it is read for every broadcast, and getInt
        // yields 0 when the key is absent; the incoming Intent must carry an extras Bundle.
        int lan = intent.getExtras().getInt("lan");
        // Actions are compared exactly and case-sensitively; calling equals on the constant also
        // keeps a null action from throwing.
        if ("com.brivavan.nekostory.alarm.action.ALARM_EXPLORE".equals(intent.getAction())) {
            //探险结束
            Intent i = new Intent(context, PromoService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", ServiceStarter.ALARM_EXPLORE);
            bundle.putInt("lan", lan);
            i.putExtras(bundle);
            // A new Intent and Bundle are built per branch, so only type and lan are forwarded,
            // not the rest of the broadcast's extras.
            context.startService(i);
        } else if ("com.brivavan.nekostory.alarm.action.ALARM_SOLDOUT".equals(intent.getAction())) {
            //料理售罄
            Intent i = new Intent(context, PromoService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", ServiceStarter.ALARM_SOLDOUT);
            bundle.putInt("lan", lan);
            i.putExtras(bundle);
            context.startService(i);
        } else if ("com.brivavan.nekostory.alarm.action.ALARM_ENERGYFULL".equals(intent.getAction())) {
            //体力回满
            Intent i = new Intent(context, PromoService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", ServiceStarter.ALARM_ENERGYFULL);
            bundle.putInt("lan", lan);
            i.putExtras(bundle);
            context.startService(i);
        } else if ("com.brivavan.nekostory.alarm.action.ALARM_COOKDONE".equals(intent.getAction())) {
            //料理制作完毕
            Intent i = new Intent(context, PromoService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", ServiceStarter.ALARM_COOKDONE);
            bundle.putInt("lan", lan);
            i.putExtras(bundle);
            context.startService(i);
        } else if ("com.brivavan.nekostory.alarm.action.ALARM_ALERT1".equals(intent.getAction())) {
            //1天未登录提醒
            Intent i = new Intent(context, PromoService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", ServiceStarter.ALARM_ALERT1);
            bundle.putInt("lan", lan);
            i.putExtras(bundle);
            context.startService(i);
        }else if ("com.brivavan.nekostory.alarm.action.ALARM_ALERT2".equals(intent.getAction())) {
            //2天未登录提醒
            Intent i = new Intent(context, PromoService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", ServiceStarter.ALARM_ALERT2);
            bundle.putInt("lan", lan);
            i.putExtras(bundle);
            context.startService(i);
        }else if ("com.brivavan.nekostory.alarm.action.ALARM_ALERT3".equals(intent.getAction())) {
            //3天未登录提醒
            Intent i = new Intent(context, PromoService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", ServiceStarter.ALARM_ALERT3);
            bundle.putInt("lan", lan);
            i.putExtras(bundle);
            context.startService(i);
        }
    }
}
