/*
 * Estimates how much memory other apps' background processes use and reports it. It then stops
 * those packages' exported, unprotected services and kills their background processes. clean sets
 * the system handles and lists on the caller's thread and hands the work to ThreadManager. That
 * task collects running apps, drops whitelisted ones, sums their memory, fires both callbacks and
 * finally kills the packages. collectRunningApps and killPackages read the fields clean sets, so
 * clean must run first.
 */
package com.tencent.ysdk.module.icon.impl.memclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Debug;
import android.util.Log;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.ThreadManager;
import com.tencent.ysdk.module.user.UserApi;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemoryCleaner {

    private Context context;

    private ActivityManager activityManager;

    private List whitelist;

    private HashSet systemUids;

    private PackageManager packageManager;

    private ReferenceQueue referenceQueue = new ReferenceQueue();

    private ConcurrentLinkedQueue recycleQueue = new ConcurrentLinkedQueue();

    /**
     * Keyed by service ComponentName and kept for the singleton's lifetime, so each service's
     * ServiceInfo is fetched from the PackageManager only once across all cleans.
     */
    private HashMap serviceInfoCache = new HashMap();

    private static volatile MemoryCleaner instance;


    /**
     * Double-checked lazy singleton: the volatile field makes the fully built instance visible to
     * other threads. The lock is the UserApi class object.
     */
    public static MemoryCleaner getInstance() {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new MemoryCleaner();
                }
            }
        }
        return instance;
    }

    private MemoryCleaner() {
        // The context comes from YsdkCore, so YsdkCore must hold one before the first getInstance.
        this.context = YsdkCore.getInstance().getContext();
    }

    /**
     * Returns one entry per package name, with the PSS of all its counted processes summed in
     * bytes. collectDetail also fills in label and isSystem.
     */
    private ArrayList collectRunningApps(boolean collectDetail) {
        HashMap appMap = new HashMap();
        List ignoreList = new ArrayList();
        ignoreList.addAll(whitelist);
        List procInfoList = activityManager.getRunningAppProcesses();
        if (procInfoList != null) {
            for (Iterator iterator = procInfoList.iterator(); iterator.hasNext(); ) {
                Object objInfo = iterator.next();
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) objInfo;
                if (isSystemUid(info)) {
                    continue;
                }
                // Sub-processes ("pkg:name") are counted under their package
                String pkgName;
                if (info.processName.indexOf(":") == -1) {
                    pkgName = info.processName;
                } else {
                    pkgName = info.processName.split(":")[0];
                }
                // Foreground, whitelisted and own-package processes add their package to
                // ignoreList, so later processes of that package are skipped even in the
                // background. Order matters: if a background process of the package came first, it
                // is already in appMap and stays there.
                if ((isForeground(info) || ignoreList.contains(pkgName) || pkgName.equals(context.getPackageName()))) {
                    if (!ignoreList.contains(pkgName)) {
                        ignoreList.add(pkgName);
                    }
                    continue;
                }
                ProcessMemoryInfo pminfo = null;
                if (!appMap.containsKey(pkgName)) {
                    pminfo = new ProcessMemoryInfo();
                    pminfo.processName = pkgName;
                    if (collectDetail) {
                        try {
                            ApplicationInfo ai = packageManager.getApplicationInfo(pkgName, 0);
                            pminfo.isSystem = (ai.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                            pminfo.label = ai.loadLabel(packageManager).toString();
                        } catch (Throwable t) {
                            // If the package can't be looked up, it is treated as a system app
                            // with its package name as the label.
                            pminfo.label = pkgName;
                            pminfo.isSystem = true;
                        }
                    }
                    appMap.put(pkgName, pminfo);
                } else {
                    pminfo = (ProcessMemoryInfo) appMap.get(pkgName);
                }
                Debug.MemoryInfo memInfo[] = activityManager.getProcessMemoryInfo(new int[]{info.pid});
                if (memInfo != null && memInfo.length > 0) {
                    // getTotalPss is in kilobytes, so 2048 KB adds 2,097,152 bytes.
                    pminfo.memory += memInfo[0].getTotalPss() * 1024;
                }
            }
        }
        return new ArrayList(appMap.values());
    }


    private boolean isSystemUid(ActivityManager.RunningAppProcessInfo info) {
        return systemUids.contains(info.uid);
    }


    private boolean isForeground(ActivityManager.RunningAppProcessInfo info) {
        // Importance values shrink as priority rises, and 100 is IMPORTANCE_FOREGROUND, so only
        // foreground or more important processes count.
        return info.importance <= 100;
    }

    public void clean(final CleanCallback callback) {
        // These are refreshed on every call, before the task starts, because the background code
        // reads these fields.
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager =  context.getPackageManager();
        systemUids = new HashSet(Arrays.asList(CleanConfig.systemUids));
        whitelist = Arrays.asList(CleanConfig.whitelist);

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList appList = collectRunningApps(false);
                // Both callbacks run inside the task handed to ThreadManager, not on the thread
                // that called clean.
                callback.onAppsCollected(appList);

                Log.d("YSDK MemoryAccelerate", "appList: " + appList);
                long memFree = 0;
                // With nothing to clean, 0 is reported and nothing is stopped or killed.
                if (appList == null || appList.isEmpty()) {
                    callback.onMemoryFreed(memFree);
                    return;
                }
                // Removes each app whose package name equals a whitelist entry; the inner loop
                // stops at the first match.
                if (whitelist != null && !whitelist.isEmpty()) {
                    Iterator appIterator = appList.iterator();
                    Object appInfo;
                    while (appIterator.hasNext()) {
                        appInfo = appIterator.next();
                        ProcessMemoryInfo pminfo = (ProcessMemoryInfo) appInfo;
                        Iterator whitelistIterator = whitelist.iterator();
                        do {
                            if (!whitelistIterator.hasNext())
                                break;
                            String pkgName = (String) whitelistIterator.next();
                            if (!pkgName.equals(pminfo.processName))
                                continue;
                            appIterator.remove();
                            break;
                        } while (true);
                    }
                }
                ArrayList pkgToKill = new ArrayList();

                Iterator appIterator = appList.iterator();
                Object appInfo;
                while (appIterator.hasNext()) {
                    appInfo = appIterator.next();
                    ProcessMemoryInfo pminfo = (ProcessMemoryInfo) appInfo;
                    pkgToKill.add(pminfo.processName);
                    memFree += pminfo.memory;
                }

                Log.d("YSDK MemoryAccelerate", "pkgToKill----->" + pkgToKill.toString() + "memFree--->" + memFree);
                // The total is reported before any kill runs, so it is the summed PSS of the
                // targets, not a measured gain. For example, two apps at 10 MB and 30 MB report 40
                // MB.
                callback.onMemoryFreed(memFree);
                killPackages(pkgToKill, callback);
            }
        });

    }

    private void killPackages(ArrayList packages, CleanCallback callback) {
        if (packages.size() == 0)
            return;

        // Integer.MAX_VALUE as the limit asks for every running service in one call.
        List runningServices = activityManager.getRunningServices(0x7fffffff);

        // Called through run directly, so services are stopped and processes killed on the current
        // task's thread, one package at a time.
        new ServiceKiller(packages, runningServices).run();
    }

    private class ServiceKiller implements Runnable {

        private List packages = new ArrayList();

        private List runningServices = new ArrayList();

        /**
         * Copies both lists, so later changes to the caller's lists do not affect the loop.
         */
        public ServiceKiller(List packages, List services) {
            this.packages.clear();
            this.packages.addAll(packages);
            this.runningServices.clear();
            this.runningServices.addAll(services);
        }


        @Override
        public void run() {
            if (packages == null || packages.isEmpty()) {
                return;
            }
            for (Object pkg : packages) {
                killPackage((String) pkg);
            }
        }

        // Stops the package's exported, unprotected services, then kills its background processes
        private synchronized void killPackage(String pkg) {
            if (runningServices != null) {
                for (Object serviceObj : runningServices) {
                    ActivityManager.RunningServiceInfo service = (ActivityManager.RunningServiceInfo) serviceObj;
                    if (service.service.getPackageName().equals(pkg)) {
                        // If the lookup fails, nothing is cached and the service is left running.
                        ServiceInfo serviceInfo = (ServiceInfo) serviceInfoCache.get(service.service);
                        if (serviceInfo == null) {
                            try {
                                serviceInfo = packageManager.getServiceInfo(service.service, 0);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            if (serviceInfo != null)
                                serviceInfoCache.put(service.service, serviceInfo);
                        }
                        // Only services that are exported and require no permission are stopped.
                        // stopService failures are ignored so that one service can't halt the
                        // rest.
                        if (serviceInfo != null && serviceInfo.permission == null && serviceInfo.exported) {
                            Intent it = new Intent();
                            it.setComponent(service.service);
                            try {
                                context.stopService(it);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // This runs even when no service matched, so every listed package's background
            // processes are killed.
            activityManager.killBackgroundProcesses(pkg);
        }
    }
}
