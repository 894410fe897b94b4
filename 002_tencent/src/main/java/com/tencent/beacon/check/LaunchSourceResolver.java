/*
 * Finds the package name of whatever started this app's launcher activity. It gets the launcher
 * class from the package manager, then uses reflection on hidden framework classes to walk the
 * activities the current thread holds. When one of them matches the launcher class, it asks the
 * activity manager for the uid that launched it. Fixed codes mark an unsupported platform, a
 * missing launcher or an exception, and an empty string means no match. A single instance keeps
 * the Context from the first call.
 */
package com.tencent.beacon.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.Iterator;
import java.util.Map;

public final class LaunchSourceResolver {
   private static LaunchSourceResolver instance = null;
   private Context context;

   public static synchronized LaunchSourceResolver getInstance (Context context) {
      if(LaunchSourceResolver.instance == null) {
         LaunchSourceResolver.instance = new LaunchSourceResolver (context);
      }

      return LaunchSourceResolver.instance;
   }

   private LaunchSourceResolver(Context context) {
      super();
      this.context = context;
   }

   public final String getCallerPackage() {
      String result = "UAL";
      // Build.VERSION.SDK is a string and is parsed here; below 16, "UAL" is returned with no
      // lookup.
      if(Integer.valueOf(Build.VERSION.SDK).intValue() >= 16) {
         // Stays empty if no running activity matches the launcher class.
         result = "";

         try {
            Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
            // A launch intent with no component throws here and ends in the "ERR_EXC" branch.
            String launcherClass = launchIntent == null ? null : launchIntent.getComponent().getClassName();
            if(launcherClass == null) {
               return "ERR_NO_LAUNCHER";
            }

            // Find the launcher activity's token via reflection and ask who started it
            Object activityManager = ReflectionHelper.invokeStaticMethod("android.app.ActivityManagerNative", "getDefault", new Class[0], new Object[0]);
            Object activityThread = ReflectionHelper.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread", new Class[0], new Object[0]);
            // The keys of this map are the activity tokens that getActivity and getLaunchedFromUid
            // both take.
            Map activities = (Map)ReflectionHelper.getFieldValue("android.app.ActivityThread", activityThread, "mActivities");
            Iterator tokens = activities.keySet().iterator();
            while(tokens.hasNext()) {
               IBinder token = (IBinder)tokens.next();
               String activityClass = null;
               Activity activity = (Activity)ReflectionHelper.invokeMethod("android.app.ActivityThread", "getActivity", activityThread, new Class[]{IBinder.class}, new Object[]{token});
               if(activity != null) {
                  activityClass = activity.getClass().getName();
               }

               if(activityClass == null || !activityClass.equals(launcherClass)) {
                  continue;
               }

               // Only the first activity that matches is queried; getNameForUid turns its uid into
               // a package name, which can be null for an unknown uid.
               int uid = ((Integer)ReflectionHelper.invokeMethod("android.app.ActivityManagerProxy", "getLaunchedFromUid", activityManager, new Class[]{IBinder.class},
               new Object[]{token})).intValue();
               result = this.context.getPackageManager().getNameForUid(uid);
               break;
            }
         }
         catch(Exception e) {
            e.printStackTrace();
            result = "ERR_EXC";
         }
      }

      return result;
   }
}
