/*
 * Precomputed EventBus subscriber index: a static map, filled once at class load, from each
 * subscriber class to the names and event types of its subscriber methods, so registration can
 * look them up instead of scanning the class. Three classes are listed, each with one method.
 */
package com.evnotra.energy;

import com.evnotra.energy.state.Code;
import com.evnotra.energy.state.Volume;
import com.evnotra.energy.ui.home.HomeFragment;
import com.evnotra.energy.ui.meditation.MeditationSettingMoreDialog;
import com.evnotra.energy.ui.meditation.MeditationSettingTimeActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INFO;

    static {
        SUBSCRIBER_INFO = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus also check the subscriber's superclasses; the name string
        // must match a method declared on the class for the Volume event type.
        putIndex(new SimpleSubscriberInfo(MeditationSettingMoreDialog.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("refreshData", Volume.class),
        }));

        putIndex(new SimpleSubscriberInfo(MeditationSettingTimeActivity.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("refreshData", Volume.class),
        }));

        putIndex(new SimpleSubscriberInfo(HomeFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("refreshAlarmData", Code.class),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // A later entry for the same class replaces the earlier one.
        SUBSCRIBER_INFO.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Unlisted classes get null, which EventBus treats as no index entry for that class.
        SubscriberInfo info = SUBSCRIBER_INFO.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
