/*
 * Creates SDK modules by reflection from a fixed table of short names to class names, initializes
 * each one, and caches it by name in a single process-wide instance. initModules loads six modules
 * in a fixed order, and getModule returns a cached module or loads it on first request. Loading
 * passes from loadModule to loadModuleByClassName to registerModule. A failed load is logged and
 * stores nothing, so getModule returns null and tries to load again on the next call.
 */
package com.tencent.ysdk.module;

import android.app.Activity;

import com.tencent.ysdk.libware.util.Logger;

import java.util.HashMap;

public class ModuleManager {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile ModuleManager instance = null;
	/**
	 * Initialized modules, keyed by the name chosen in registerModule.
	 */
	private final HashMap modules = new HashMap();
	/**
	 * Known short module names mapped to the class each one is created from; filled once when the
	 * class loads.
	 */
	private static final HashMap moduleClasses = new HashMap();
	static {
		moduleClasses.put("user_qq", "com.tencent.ysdk.module.user.impl.qq.QQUserModule");
		moduleClasses.put("user_wx", "com.tencent.ysdk.module.user.impl.wx.WXUserModule");
		moduleClasses.put("user", "com.tencent.ysdk.module.user.impl.UserModule");
		moduleClasses.put("stat", "com.tencent.ysdk.module.stat.impl.StatModule");
		moduleClasses.put("bugly", "com.tencent.ysdk.module.bugly.impl.BuglyModule");
		moduleClasses.put("pay", "com.tencent.ysdk.module.pay.impl.PayModule");
	}

	public static ModuleManager getInstance() {
		if (instance == null) {
			synchronized (ModuleManager.class) {
				if (instance == null) {
					instance = new ModuleManager();
				}
			}
		}
		return instance;
	}

	private ModuleManager() {
	}

	/**
	 * Loads modules in this order. Each call creates and initializes a fresh module even if one is
	 * already cached, and the new one replaces the old entry.
	 */
	public void initModules(Activity paramActivity) {
		loadModule("stat");
		loadModule("user_qq");
		loadModule("user_wx");		
		loadModule("user");
		loadModule("bugly");
		loadModule("pay");
	}

	/**
	 * Example: the first getModule("pay") finds nothing cached, loads PayModule, and returns the
	 * registered instance; later calls return that same cached object.
	 */
	public BaseModule getModule(String moduleName) {
		BaseModule module = (BaseModule) modules.get(moduleName);
		if (module == null) {
			loadModule(moduleName);
			module = (BaseModule) modules.get(moduleName);
		}
		return module;
	}

	private void registerModule(String moduleName, BaseModule module) {
		if (module == null) {
			return;
		}
		if ( (module.moduleName == null) && (moduleName == null)) {
			return;
		}
		// The caller's name takes precedence; the module's own moduleName is used only when no
		// name is passed. loadModule("bugly") therefore registers under "bugly".
		String key = moduleName != null ? moduleName : module.moduleName;
		modules.put(key, module);
	}

	private void loadModuleByClassName(String moduleName, String moduleClassName) {
		try {
			Logger.debug("ModuleManager", "loadModuleByClassName:" + moduleClassName);
			Class moduleClass = Class.forName(moduleClassName);
			// Needs an accessible no-argument constructor. init() runs before registration, so a
			// module becomes visible in the map only after its init returns.
			Object moduleObject = moduleClass.newInstance();
			if (moduleObject instanceof BaseModule) {
				BaseModule module = (BaseModule) moduleObject;
				module.init();
				registerModule(moduleName, module);
				return;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Reached after any caught exception, and also when the created object is not a
		// BaseModule.
		Logger.error("ModuleManager", moduleClassName + "load failed.");
	}

	private void loadModule(String moduleName) {
		String moduleClassName = (String) moduleClasses.get(moduleName);
		loadModuleByClassName(moduleName, moduleClassName);
	}
}
