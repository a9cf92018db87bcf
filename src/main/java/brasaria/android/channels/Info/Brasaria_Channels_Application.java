/*
 * Application entry that creates a second Application class by name through reflection and
 * forwards lifecycle callbacks to it. attachBaseContext, which the framework calls before
 * onCreate, installs MultiDex, builds the delegate and passes this object to its setApplication
 * method, then invokes the delegate's attachBaseContext. When the class cannot be loaded or
 * constructed, a crash handler is set up instead. The four later callbacks run the framework step
 * first and then call the delegate's matching method when a delegate exists.
 */
package brasaria.android.channels.Info;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.gsc.pub.GSCPubCommon;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Application extends Application {
	
	/**
	 * Fully qualified name of the delegate class; it needs a public no-argument constructor for
	 * the reflective path to succeed.
	 */
	private static final String Our_Application_Name = "brasaria.android.application.Brasaria_Application";
	/**application*/
	private Application mBaseApplication;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("msg","Brasaria_Channels_Application is Start");
		if(mBaseApplication != null) {
			/**执行Brasaria_Application onCreate方法*/
			mBaseApplication.onCreate();
		}
		GSCPubCommon.applicationAttach(this);
		Init(this);
		Log.i("msg","Brasaria_Channels_Application is End");
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.i("msg","Brasaria_Channels_Application attachBaseContext");
		// MultiDex.install runs before the reflective lookup, so the delegate class can be found
		// even when it sits in a secondary dex file.
		MultiDex.install(base);
		/**调用Brasaria_Application 的方法*/
		if(mBaseApplication == null ) {
			mBaseApplication = (Application) init_Application(Our_Application_Name,"setApplication", new Class<?>[]{Application.class},this);
		}
		/**执行Brasaria_Application attachBaseContext方法 */
		if(mBaseApplication != null) {
			// The delegate receives this object as its context, not base.
			Application_invoke(mBaseApplication,Our_Application_Name, "attachBaseContext", new Class<?>[]{Context.class}, this);
		} else {
			Ourplam_attachBaseContext(base);
		}
	
	}
	
	public static void Init(Context con) {
		Log.i("msg","Init");
	}

	 /**
	  * Matches this process's pid against the running processes reported by ActivityManager and
	  * returns that entry's name, or null when no entry matches.
	  */
	 private static String getCurProcessName(Context context) {
		 int pid = android.os.Process.myPid();
		 ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		 for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			 if (appProcess.pid == pid) {
				 Log.i("msg",appProcess.processName);
				 return appProcess.processName;
			 }
		 }
		 return null;
	 }
	
	public static void Ourplam_attachBaseContext(Context base) {
		Log.i("msg","Brasaria_Channels_Application Ourplam_attachBaseContext");
		// Reached only when no delegate exists; the crash handler gets the base context.
		Brasaria_CrashHandler.getInstance().init(base);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		/**执行Brasaria_Application onTerminate方法*/
		if(mBaseApplication != null) {
			mBaseApplication.onTerminate();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		/**执行Brasaria_Application onConfigurationChanged方法*/
		if(mBaseApplication != null) {
			mBaseApplication.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(mBaseApplication != null) {
			/**执行Brasaria_Application onLowMemory方法*/
			mBaseApplication.onLowMemory();
		}
	}
	
    /**
     * Returns the new instance even if the later method call fails, since Application_invoke
     * handles its own exceptions; returns null only when loading or constructing the class throws.
     */
    private Object init_Application(String classname,String MethodName,Class<?>[] parameterTypes ,Object ...args){
    	Object base_Application = null;
		Class<?> ClassObj;
		try {
			ClassObj = Class.forName(classname);
			if(ClassObj != null){     
				base_Application = ClassObj.newInstance();
				/**执行Brasaria_Application方法*/
				Application_invoke(base_Application, classname, MethodName, parameterTypes, args);
			}
		} catch (InstantiationException e) {
			Logs.i("info", " Brasaria_Channels_Application base InstantiationException e = " + e.getMessage());
		} catch (IllegalAccessException e) {
			Logs.i("info", " Brasaria_Channels_Application base IllegalAccessException e = " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Logs.i("info", " Brasaria_Channels_Application base ClassNotFoundException e = " + e.getMessage());
		} catch (Exception e) { 
			Logs.i("info", " Brasaria_Channels_Application base Exception e = " + e.getMessage());
		}
		
		return base_Application;
	}
	
	  /**
     * 执行classname中的方法methodname
     */
    private void  Application_invoke(Object base_Application,String classname,String MethodName,Class<?>[] parameterTypes ,Object ...args){
    	try {
    		Class<?> ClassObj = Class.forName(classname);
            if(ClassObj != null){
            	// getMethod finds only public methods, declared or inherited; a missing one raises
            	// NoSuchMethodException, which the generic catch logs.
            	Method method = ClassObj.getMethod(MethodName,parameterTypes);
    			Log.i("info", " Brasaria_Channels_Application Application_invoke init_Application = " + base_Application);
            	/**调用目标方法*/
            	if(base_Application != null) {
                	// Exceptions thrown inside the target arrive wrapped in
                	// InvocationTargetException and are likewise only logged.
                	method.invoke(base_Application,args);
            	}
            }
		} catch (IllegalAccessException e) {
			Log.i("info", " Brasaria_Channels_Application Application_invoke IllegalAccessException e = " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.i("info", " Brasaria_Channels_Application Application_invoke ClassNotFoundException e = " + e.getMessage());
		}catch (Exception e) { 
			Log.i("info", " Brasaria_Channels_Application Application_invoke Exception e = " + e.getMessage());
		}
    }
	
}
