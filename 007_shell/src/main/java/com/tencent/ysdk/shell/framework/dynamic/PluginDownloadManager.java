/*
 * Keeps a downloaded plugin APK current. startDownload compares the plugin info stored in the
 * "sp_download_plugin" preferences with the issued PluginDownloadInfo. It then either preloads the
 * stored plugin or queues a download on a background task. A listener on the shared
 * DownloadManager matches events by MD5, records the new file's info to the same preferences,
 * preloads it through PluginManager and then prunes plugin directories. Those preferences are the
 * shared state: recordDownloadInfo and pluginOdex write them, while getLocalDownloadPluginInfo and
 * clearPlugins read them, so recording must come before pruning.
 */
package com.tencent.ysdk.shell.framework.dynamic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfoBuilder;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.innerapi.DynamicInnerApi;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.download.DownloadManager;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 插件下载管理类
 */
class PluginDownloadManager
{
    public static final String RESOLVE_SUCCESS = "ResolveSuccess";
    private static final String TAG = "YSDK_PLUGIN";
    private static final String DOWNLOAD_SUCCESS = "DownloadSuccess";
    private static final String DOWNLOAD_FAILED = "DownloadFailed";
    private static final String START_DOWNLOAD = "StartDownload";
    private static final String DOWNLOAD_COST_TIME = "costTime";
    /**
     * Single shared instance, created on the first getInstance call; the class keeps no other
     * per-instance state.
     */
    private static PluginDownloadManager mInstance;


    public static PluginDownloadManager getInstance()
    {
        if (mInstance == null)
        {
            synchronized (PluginDownloadManager.class)
            {
                mInstance = new PluginDownloadManager();

            }
        }
        return mInstance;
    }

    private PluginDownloadManager()
    {

    }

    /**
     * 开始下载
     * @param context
     */
    public void startDownload(final Context context, @NonNull final PluginDownloadInfo pluginDownloadInfo)
    {

        //读取本地的 downloadInfo, 检查是否符合标准
        final PluginFileInfo localDownloadInfo = getLocalDownloadPluginInfo(context);

        // When the preferences hold an earlier download, stale plugin directories are pruned
        // first, keeping only the loaded version and the stored one.
        if (null != localDownloadInfo)
        {
            Logger.d(TAG,"localDownloadInfo not null");
            //优先清理插件
            clearPlugins(context);

            // The stored plugin is reused when it fits the host version and is not older than the
            // issued one. For example, stored 5 and issued 5 returns true and nothing is
            // downloaded, while stored 3 and issued 5 falls through to a new download.
            if (checkLocalDownloadInfo(context, pluginDownloadInfo, localDownloadInfo))
            {
                Logger.d(TAG,"plugin had downloaded " + localDownloadInfo.isHasPreload());
                //检查是否已预加载,如果没有,执行预加载
                if (!localDownloadInfo.isHasPreload())
                {
                    // A plugin that was downloaded but whose preload never succeeded gets another
                    // load attempt here instead of a re-download.
                    pluginOdex(context, localDownloadInfo);
                }

                return;
            }
        }
        final String downloadUrl = pluginDownloadInfo.getDownloadUrl();
        final String md5 = pluginDownloadInfo.getPluginMd5();
        Logger.d(TAG,"startDownload: downloadUrl" + downloadUrl);
        Logger.d(TAG,"startDownload: md5" + md5);

        // Requested destination is base.apk inside the version's plugin directory; on success the
        // path reported by the downloader is what gets recorded.
        final String filePath = getPluginApkPath(pluginDownloadInfo.getPluginVersion());
        // A random delay bounded by the issued randomTime is handed to the thread manager together
        // with the task, so the moment the download begins varies from call to call.
        int randomTime = com.tencent.ysdk.shell.libware.util.Math.getRandNumByLimit(0, pluginDownloadInfo.getRandomTime());
        Logger.d(TAG,"startDownload: randomTime=" + randomTime);
        //校验下载参数
        if (!pluginDownloadInfo.checkParam())
        {
            // Invalid parameters end the call with nothing queued or reported, although the
            // pruning above may already have run.
            return;
        }
        YSDKThreadManager.getInstance().start(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Logger.d(TAG,"run: start download");
                    // startTime is taken when the task runs, so costTime in both callbacks is
                    // measured from queueing to completion and excludes the random delay.
                    final long startTime = System.currentTimeMillis();
                    final Map<String, String> eventParams = new HashMap<String, String>();
                    eventParams.put("plugin_ver", String.valueOf(pluginDownloadInfo.getPluginVersion()));
                    PluginStatHelper.reportDownloadEvent(true, START_DOWNLOAD, eventParams);
                    final DownloadManager downloadManager = DownloadManager.getInstance();
                    // DownloadManager is a shared singleton, so this listener can receive events
                    // for other downloads. Each callback first compares the item's hash with this
                    // plugin's MD5 and ignores any that differ.
                    downloadManager.addListener(new DownloadManager.DownloadListener()
                    {
                        @Override
                        public void onSuccess(DownloadManager.DownloadItem downloadItem)
                        {
                            if (!downloadItem.mHashValue.equals(md5))
                            {
                                return;
                            }
                            Logger.d(TAG,"onSuccess: " + downloadItem.mHashValue);

                            final Map<String, String> eventParams = new HashMap<String, String>();
                            String costTime = String.valueOf(System.currentTimeMillis() - startTime);
                            eventParams.put(DOWNLOAD_COST_TIME, costTime);
                            eventParams.put("plugin_ver", String.valueOf(pluginDownloadInfo.getPluginVersion()));
                            PluginStatHelper.reportDownloadEvent(true, DOWNLOAD_SUCCESS, eventParams);

                            // Recording must come before clearPlugins, which reads the stored
                            // version to decide which directory to keep. Otherwise the new
                            // version's directory would be deleted unless it happens to be the
                            // loaded one.
                            PluginFileInfo pluginFileInfo = recordDownloadInfo(context, pluginDownloadInfo, downloadItem.mLocalFilePath);
                            //插件下载成功后立即进行load操作
                            //对下载插件进行load，插件和当前加载的插件版本一致，不处理
                            pluginOdex(context, pluginFileInfo);
                            // Removing the listener after handling its own item keeps it from
                            // firing again for later downloads and stops listeners from piling up
                            // across calls.
                            downloadManager.removeListener(this);
                            //清理旧插件目录
                            clearPlugins(context);
                        }

                        @Override
                        public void onErr(DownloadManager.DownloadItem downloadItem)
                        {
                            if (!downloadItem.mHashValue.equals(md5))
                            {
                                return;
                            }
                            Logger.d(TAG,"onErr: " + downloadItem.mHashValue);
                            final Map<String, String> eventParams = new HashMap<String, String>();
                            String costTime = String.valueOf(System.currentTimeMillis() - startTime);
                            eventParams.put(DOWNLOAD_COST_TIME, costTime);
                            eventParams.put("plugin_ver", String.valueOf(pluginDownloadInfo.getPluginVersion()));
                            PluginStatHelper.reportDownloadEvent(false, DOWNLOAD_FAILED, eventParams);
                            // On failure nothing is recorded, so the next startDownload sees the
                            // old stored info (or none) and decides again.
                            downloadManager.removeListener(this);
                        }

                    });

                    // A malformed URL throws here; the catch below only prints it, and no failure
                    // event is sent.
                    downloadManager.addToDownloadQueue(new URL(downloadUrl), filePath, md5);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, randomTime);
    }


    /**
     * 检测本地下载信息 是否下载
     * @param context
     * @param pluginDownloadInfo
     * @param localDownloadInfo
     * @return true 不用下载
     * false 需要下载
     */
    private boolean checkLocalDownloadInfo(Context context, PluginDownloadInfo pluginDownloadInfo, PluginFileInfo localDownloadInfo)
    {

        // No stored record means a download is needed.
        if (null == localDownloadInfo)
        {
            return false;
        }

        //判断宿主版本是否符合
        if (!fitHostVersion(localDownloadInfo))
        {
            // A stored plugin outside the host-version range counts as absent, which forces a
            // download of the issued one.
            return false;
        }

        //本地版本号低于下发版本号时才下载
        if (localDownloadInfo.getVersionCode() < pluginDownloadInfo.getPluginVersion())
        {
            // Only a strictly lower stored version triggers a download; an equal or higher stored
            // version is kept, and the issued MD5 is not compared.
            return false;
        }

        return true;

    }


    private boolean fitHostVersion(@NonNull final PluginFileInfo pluginFileInfo)
    {

        int maxVersion = pluginFileInfo.getMaxHostVersion();
        int mixVersion = pluginFileInfo.getMinHostVersion();
        // Argument order matters here: maximum first, then minimum.
        return PluginConfigInfoResolver.isFitHostVersion(maxVersion, mixVersion);
    }


    /**
     * 获取本地下载的插件信息
     * @param context
     * @return
     */
    public static PluginFileInfo getLocalDownloadPluginInfo(Context context)
    {

        // Same private preferences file that recordDownloadInfo and pluginOdex write, so this
        // reads back the last recorded download.
        final SharedPreferences sp = context.getSharedPreferences(
                "sp_download_plugin",
                Context.MODE_PRIVATE);

        PluginFileInfo localDownloadInfo = new PluginFileInfo().readFromSp(sp);
        return localDownloadInfo;
    }


    /**
     * 插件 odex 优化
     */
    public void pluginOdex(Context context, PluginFileInfo localDownloadInfo)
    {
        Logger.d(TAG, "load odex false");
        // The load is skipped when the stored version equals the plugin already loaded in this
        // process; with nothing loaded it always proceeds.
        LoadedPluginInfo loadedPluginInfo = PluginManager.getInstance().getLoadedPluginInfo();
        //插件和当前加载的插件版本一致，不处理
        if (null != loadedPluginInfo && localDownloadInfo.getVersionCode() == loadedPluginInfo.getPluginFileInfo().getVersionCode())
        {
            Logger.d(TAG,"版本相同,不做预加载");
            return;
        }
        long start = System.currentTimeMillis();
        // The info is marked preloaded and persisted only when loadPlugin succeeds. A failed load
        // leaves the flag unset, so startDownload retries the preload next time.
        if (PluginManager.getInstance().loadPlugin(context, localDownloadInfo,true))
        {
            Logger.d(TAG, "preLoadPlugin: success:" + localDownloadInfo.getVersionCode());
            localDownloadInfo.setPreload(true);
            // Written to both files: sp_preload_plugin receives the preloaded info, and rewriting
            // sp_download_plugin stores the preload flag that startDownload checks.
            final SharedPreferences sp = context.getSharedPreferences(
                    "sp_preload_plugin",
                    Context.MODE_PRIVATE);
            localDownloadInfo.writeToSp(sp);
            final SharedPreferences spForDown = context.getSharedPreferences(
                    "sp_download_plugin",
                    Context.MODE_PRIVATE);
            localDownloadInfo.writeToSp(spForDown);
            // Reported time covers the loadPlugin call plus both preference writes.
            reportLoadSuccess(System.currentTimeMillis() - start);
        }
    }
    
    
    /**
     * Sent only after a successful preload, so the result and error fields are fixed at 0 and
     * isPreload at true.
     */
    private void reportLoadSuccess(long costTime)
    {
        final Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("loadResult", String.valueOf(0));
        eventParams.put("loadTime", String.valueOf(costTime));
        eventParams.put("isPreload", String.valueOf(true));
        eventParams.put("errorCode", String.valueOf(0));
        DynamicInnerApi.reportApiEventWithDeviceInfo("YSDK_PLUGIN_LOAD", 0, "loadSuccess", eventParams);
    }

    /**
     * 清理旧插件目录
     */
    private void clearPlugins(Context context) {
        PluginFileInfo localFileInfo = getLocalDownloadPluginInfo(context);
        LoadedPluginInfo loadFileInfo = PluginManager.getInstance().getLoadedPluginInfo();
        // Zero stands for none when no plugin is loaded or stored; in that case only a directory
        // literally named 0 would be kept for that slot.
        int loadedCode = 0;
        int preloadCode = 0;

        if (loadFileInfo != null)
        {
            loadedCode = loadFileInfo.getPluginFileInfo().getVersionCode();
        }

        if (localFileInfo != null)
        {
            preloadCode = localFileInfo.getVersionCode();
        }

        clearPlugins(loadedCode, preloadCode);
    }

    /**
     * 依次检测每个插件目录，保留已加载版本和本地下载版本的目录，删除其他目录
     * @param loadedVersion
     * @param latestVersion
     */
    private void clearPlugins(int loadedVersion, int latestVersion)
    {
        Logger.d(TAG,"clearPlugins start");
        // Each child of the plugin base directory is kept only if its name equals the decimal text
        // of one of the two versions. For example, loaded 3, latest 5 and children 2, 3 and 5
        // deletes only 2, and any non-numeric child is removed.
        YSDKSystem system = YSDKSystem.getInstance();
        String path = PluginManager.getPluginBaseDir(system.getApplicationContext());
        Logger.d(TAG,"clearPlugins: path=" + path);
        File file = new File(path);
        if (!file.exists())
        {
            return;
        }
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a directory or an I/O error occurs; pruning
        // is then skipped.
        if (files == null)
        {
            return;
        }
        for (File child : files)
        {
            String name = child.getName();
            Logger.d(TAG,"clearPlugins: dirName=" + name);
            // 判断插件是否需要保留
            if (name.equals(String.valueOf(loadedVersion)) || name.equals(String.valueOf(latestVersion)))
            {
                continue;
            }
            Logger.d(TAG,"delete plugins: " + name);
            deleteFile(child);
        }
    }

    /**
     * Depth-first removal: children are deleted before their folder, because File.delete fails on
     * a non-empty directory.
     */
    private void deleteFile(File file)
    {
        if (file.exists())
        {
            if (file.isFile())
            {
                file.delete();
            }
            else
            {
                File[] listFiles = file.listFiles();
                // A directory that cannot be listed is left in place together with its contents.
                if (listFiles == null)
                {
                    return;
                }
                for (File f : listFiles)
                {
                    deleteFile(f);
                }
            }
            file.delete();
        }
    }

    /**
     * Builds the stored record from the issued config plus the downloader's actual file path,
     * overwriting sp_download_plugin. The preload flag is left for pluginOdex to set.
     */
    private PluginFileInfo recordDownloadInfo(final Context context, final PluginDownloadInfo pluginDownloadInfo, final String filePath)
    {
        //记录 本地
        PluginFileInfo pluginFileInfo = new PluginFileInfoBuilder().setMaxHostVersion(pluginDownloadInfo.getMaxHostVersion())
                                                                   .setMinHostVersion(pluginDownloadInfo.getMinHostVersion()).setPluginMd5(pluginDownloadInfo.getPluginMd5())
                                                                   .setFilePath(filePath)
                                                                   .setPluginVersion(pluginDownloadInfo.getPluginVersion())
                                                                   .setDownloadUrl(pluginDownloadInfo.getDownloadUrl()).build();

        final SharedPreferences spForDown = context.getSharedPreferences(
                "sp_download_plugin",
                Context.MODE_PRIVATE);
        pluginFileInfo.writeToSp(spForDown);
        return pluginFileInfo;
    }

    /**
     * 抽取so 文件
     */
    private void extractSoToFilePath(final String sourceFilePath,
            String targeSaveSoDir)
    {

        JarFile jarFile = null;
        try
        {
            Logger.d("YSDKPlugin", "sourceFilePath: " + sourceFilePath);
            Logger.d("YSDKPlugin", "targetSaveSoDir: " + targeSaveSoDir);
            jarFile = new JarFile(sourceFilePath);
            Enumeration<JarEntry> enumEntries = jarFile.entries();
            byte[] buffer = new byte[1024];
            while (enumEntries.hasMoreElements())
            {
                JarEntry jarEntry = enumEntries.nextElement();
                String fullPath = jarEntry.getName();
                if (TextUtils.isEmpty(fullPath) || fullPath.lastIndexOf('/') < 0)
                {
                    continue;
                }
                String subSoName = fullPath.substring(fullPath.lastIndexOf('/') + 1);
                if (!subSoName.endsWith(".so"))
                {
                    continue;
                }
                Logger.d("YSDKPlugin", "extractSoToFilePath: " + subSoName);
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try
                {
                    inputStream = jarFile.getInputStream(jarEntry);// get the input stream
                    fileOutputStream = new FileOutputStream(targeSaveSoDir + File.separator + subSoName);
                    Logger.d(TAG, "extract so:" + subSoName + " to path:" + targeSaveSoDir);
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1)
                    {
                        fileOutputStream.write(buffer, 0, len);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (null != fileOutputStream)
                    {
                        try
                        {
                            fileOutputStream.close();

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }

                    if (null != inputStream)
                    {
                        try
                        {
                            inputStream.close();

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != jarFile)
            {
                try
                {
                    jarFile.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *
     * 将assets 目录的插件apk包拷贝到插件目录下,完成base包的创建
     *
     * @param context
     */
    private PluginFileInfo copyPluginInAssets(Context context) {

        Logger.d(TAG, "start copyFromAsset");

        PluginFileInfo testPluginFileInfo = getLocalPluginInfos(context);

        boolean copyResult = copyFromAsset(context, testPluginFileInfo);
        Logger.d(TAG, "copyFromAsset result " + copyResult);
        return testPluginFileInfo;
    }

    private PluginFileInfo getLocalPluginInfos(Context context) {

        Logger.d(TAG, "getLocalPluginInfos enter..");

        PluginFileInfo pluginFileInfo= new PluginFileInfoBuilder()
                .setMaxHostVersion(10)
                .setMinHostVersion(1)
                .setFilePath(getPluginApkPath(1))
                .setPluginVersion(1)
                .build();

        Logger.d(TAG, "getLocalPluginInfos from SharedPreferences is empty. construct default plugin info.");
        //取默认的
        return pluginFileInfo;
    }

    /**
     * 把插件从assets目录下拷贝到文件中
     *
     * @param context
     * @param pluginFileInfo
     * @return
     */
    private boolean copyFromAsset(Context context, PluginFileInfo pluginFileInfo) {

        AssetManager ass = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = ass.open("ysdkcore-debug" + ".apk");
            out = new FileOutputStream(pluginFileInfo.getFilePath());
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }


            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 获取插件路径
     * @param version  插件版本
     * @return
     */
    private String getPluginApkPath( int version) {
        // For example, version 5 gives the result of makePluginDir(5, "apk") followed by
        // "/base.apk", since File.separator is "/" on Android.
        return PluginManager.makePluginDir(version, "apk") + File.separator + "base.apk";
    }

}
