/*
 * Loads one implementation of Brasaria_Base_QQ by reflection and forwards lifecycle and QQ calls
 * to it. init asks a fixed info class for a package name and a class name, builds the class
 * "package.class" from them and calls Init(activity) on it. The result is kept in a static field
 * that every other method reads, so init must run before anything else. When no implementation is
 * present, the lifecycle methods only log and return. The feature methods instead show a tip
 * dialog on Brasaria_QQ_Entry.mActivity and drop the call.
 */
package brasaria.android.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

public class Brasaria_QQ_Channels_Manage
{
	//============================================类初始化============================================
	private final static String TAG = "Brasaria_QQ_Channels_Manage -- ";
	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	private static Brasaria_QQ_Channels_Manage mBrasaria_QQ_Channels_Manage;
	/**
	 * Null until init loads a class; every forwarding method below checks it before use.
	 */
	private static Brasaria_Base_QQ mBrasaria_Base_QQ; // 这是计费子类

	private Brasaria_QQ_Channels_Manage()
	{
	}

	public static Brasaria_QQ_Channels_Manage getInstance()
	{
		if (null == mBrasaria_QQ_Channels_Manage)
		{
			mBrasaria_QQ_Channels_Manage = new Brasaria_QQ_Channels_Manage();
		}

		return mBrasaria_QQ_Channels_Manage;
	}

	/**
	 * Returns whatever the last init left, which is null if loading failed or init never ran.
	 */
	public Brasaria_Base_QQ getCharging_Base()
	{
		return mBrasaria_Base_QQ;
	}

	// ============================================初始化========================================
	/**
	 * @Title: init
	 * @Description: 初始化
	 * @param activity
	 * @return void 返回类型
	 */
	public void init(Activity activity)
	{
		// Cleared first so a failed reload cannot leave an older implementation in use; the
		// methods below then take their fallback path.
		mBrasaria_Base_QQ = null;
		try
		{
			Logs.i("info", TAG + " init_BaseClass  init+++++++++++++++++++++++++++++");
			init_BaseClass();
			// Still null when the names from the info class were missing or rejected; in that case
			// Init is skipped and no error is raised.
			if (mBrasaria_Base_QQ != null)
			{
				mBrasaria_Base_QQ.Init(activity);
			}
		}
		catch (ClassNotFoundException e)
		{
			// Each of these failures is printed and logged, and init then returns normally with no
			// implementation. Runtime exceptions such as a ClassCastException from init_BaseClass
			// are not caught and reach the caller.
			e.printStackTrace();
			Logs.i("info", TAG + " init_BaseClass  ClassNotFoundException, e = " + e);
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			Logs.i("info", TAG + " init_BaseClass  IllegalAccessException, e = " + e);
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			Logs.i("info", TAG + " init_BaseClass  InstantiationException, e = " + e);
		}
	}

	/**
	 * Reads a package name and a class name from a fixed info class and instantiates
	 * "package.class" as the implementation. Always returns 0; the outcome shows only in
	 * mBrasaria_Base_QQ.
	 */
	private int init_BaseClass() throws IllegalAccessException, InstantiationException, ClassNotFoundException
	{
		// If this class is absent, the ClassNotFoundException goes up to init's handler rather
		// than the catches below.
		Class channelsInfoClass = Class.forName("brasaria.android.channels.qq.Info.Brasaria_Channels_Info");

		String packageName = null;
		String className = null;

		try
		{
			// getDeclaredMethod finds only no-arg methods declared on the info class itself, not
			// inherited ones.
			Method getPackageNameMethod = channelsInfoClass.getDeclaredMethod("getPackageName");
			Method getClassNameMethod = channelsInfoClass.getDeclaredMethod("getClassName");

			// Each call runs on its own new instance of the info class. InstantiationException and
			// IllegalAccessException from newInstance are passed up to init.
			packageName = (String) getPackageNameMethod.invoke(channelsInfoClass.newInstance());
			className = (String) getClassNameMethod.invoke(channelsInfoClass.newInstance());

			Logs.i("info", TAG + " init_BaseClass  channels packageName = " + packageName + " ,className = " + className);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
			Logs.i("info", TAG + " init_BaseClass  SecurityException e = " + e);
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
			Logs.i("info", TAG + " init_BaseClass  NoSuchMethodException e = " + e);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			Logs.i("info", TAG + " init_BaseClass  IllegalArgumentException e = " + e);
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			Logs.i("info", TAG + " init_BaseClass  InvocationTargetException e = " + e);
		}

		// Both names must pass the IsNull check. For example, packageName "a.b" and className "C"
		// load class "a.b.C".
		if (!Brasaria_Statics.IsNull(packageName) && !Brasaria_Statics.IsNull(className))
		{
			// The loaded class needs an accessible no-arg constructor and must be an
			// Brasaria_Base_QQ. Otherwise the cast throws ClassCastException, which nothing here
			// catches.
			mBrasaria_Base_QQ = (Brasaria_Base_QQ) Class.forName(packageName + "." + className).newInstance();
		}

		return 0;
	}

	// ============================================生命周期
	// 销毁,方向切换,启动,恢复,停止,重启,Result 回调,新的意图========================================
	/**
	 * @Title: Destroyed
	 * @Description: 销毁
	 * @return void 返回类型
	 */
	public void Destroyed()
	{
		// The lifecycle forwards below all use this guard: with no implementation they log and
		// return without a dialog, so the host can call them before init or after a failed load.
		if (mBrasaria_Base_QQ == null)
		{
			Logs.i("info", TAG + "--->Destroyed() mBrasaria_Base_QQ is NULL!!!");
			return;
		}

		mBrasaria_Base_QQ.Destroyed();
	}

	/**
	 * @Title: ConfigurationChanged
	 * @Description: 方向切换
	 * @param newConfig
	 * @return void 返回类型
	 */
	public void ConfigurationChanged(Configuration newConfig)
	{
		if (mBrasaria_Base_QQ == null)
		{
			Logs.i("info", TAG + "--->ConfigurationChanged(Configuration newConfig) mBrasaria_Base_QQ is NULL!!!");
			return;
		}

		// The Configuration passes through unchanged to the implementation's
		// onConfigurationChanged.
		mBrasaria_Base_QQ.onConfigurationChanged(newConfig);
	}

	/**
	 * @Title: onCreate
	 * @Description: onCreate
	 * @param savedInstanceState
	 * @return void 返回类型
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		if (mBrasaria_Base_QQ == null)
		{
			Logs.i("info", TAG + "--->onCreate() mBrasaria_Base_QQ is NULL!!!");
			return;
		}

		mBrasaria_Base_QQ.onCreate(savedInstanceState);
	}

	/** 
	* @Title: onStart 
	* @Description: onStart 
	* @return void 返回类型   
	*/
	public void onStart()
	{
		if (mBrasaria_Base_QQ == null)
		{
			Logs.i("info", TAG + "--->onStart() mBrasaria_Base_QQ is NULL!!!");
			return;
		}

		mBrasaria_Base_QQ.onStart();
	}

	/**
	 * @Title: onResume
	 * @Description: onResume
	 * @return void 返回类型
	 */
	public void onResume()
	{
		if (mBrasaria_Base_QQ == null)
		{
			Logs.i("info", TAG + "--->onResume() mBrasaria_Base_QQ is NULL!!!");
			return;
		}

		mBrasaria_Base_QQ.onResume();
	}

	/**
	 * @Title: onPause
	 * @Description: onPause
	 * @return void 返回类型
	 */
	public void onPause()
	{
		if (mBrasaria_Base_QQ == null)
		{
			Logs.i("info", TAG + "--->onPause() mBrasaria_Base_QQ is NULL!!!");
			return;
		}

		mBrasaria_Base_QQ.onPause();
	}

	/** 
	* @Title: onStop 
	* @Description: onStop 
	* @return void 返回类型   
	*/
	public void onStop()
	{
		if (mBrasaria_Base_QQ == null)
		{
			Logs.i("info", TAG + "--->onStop() mBrasaria_Base_QQ is NULL!!!");
			return;
		}

		mBrasaria_Base_QQ.onStop();
	}

	/** 
	* @Title: onRestart 
	* @Description: onRestart 
	* @return void 返回类型   
	*/
	public void onRestart()
	{
		if (mBrasaria_Base_QQ == null)
		{
			Logs.i("info", TAG + "--->onRestart() mBrasaria_Base_QQ is NULL!!!");
			return;
		}

		mBrasaria_Base_QQ.onRestart();
	}

	/**
	 * @Title: onActivityResultBrasariaPay
	 * @Description: onActivityResultBrasariaPay
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            意图
	 * @return void 返回类型
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data)
	{
		if (mBrasaria_Base_QQ == null)
		{
			Logs.i("info", TAG + "--->onActivityResultBrasariaPay() mBrasaria_Base_QQ is NULL!!!");
			return;
		}

		// All three arguments are passed on as received; nothing here looks at the request code.
		mBrasaria_Base_QQ.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	/**
	 * @Title: onNewIntent
	 * @Description: onNewIntent
	 * @param intent
	 * @return void 返回类型
	 */
	public void onNewIntent(Intent intent)
	{
		if (mBrasaria_Base_QQ == null)
		{
			Logs.i("info", TAG + "--->onNewIntent() mBrasaria_Base_QQ is NULL!!!");
			return;
		}

		mBrasaria_Base_QQ.onNewIntent(intent);
	}

	/**
	 * @Title: Ourpam_InvokeQQ
	 * @Description: QQ插件调用入口
	 * @param loginWay
	 * @param params
	 * @return void 返回类型
	 */
	public void Ourpam_InvokeQQ(int loginWay, Bundle params)
	{
		if (null == mBrasaria_Base_QQ)
		{
			// The tip reads Brasaria_QQ_Entry.mActivity, so Brasaria_QQ_Entry.getInstance must have
			// run first. params must be non-null here because its text is appended to the message.
			Logs.i("info", TAG + "--->Ourpam_InvokeQQ() mBrasaria_Base_QQ is NULL!!!");

			// The confirm label comes from the string resource "brasaria_dialog_confirm". Both
			// listener callbacks are empty, so a click triggers nothing else here and the
			// requested call is simply not made.
			Brasaria_Tip mBrasaria_Tip = new Brasaria_Tip(//
					Brasaria_QQ_Entry.mActivity, //
					true, //
					Brasaria_GetResId.GetString(Brasaria_QQ_Entry.mActivity, "brasaria_dialog_confirm"),//
					null, //
					"未检测到QQ插件暂无法使用！" + "\r\n" + params.toString(), //
					new Brasaria_Tip.OnTipClickListener()
					{
						@Override
						public void onClickCancel()
						{
						}

						@Override
						public void onClickConfirm()
						{
						}
					});
			mBrasaria_Tip.show();

			return;
		}

		// Nothing is returned here; any result has to come from the implementation.
		mBrasaria_Base_QQ.Ourpam_InvokeQQ(loginWay, params);
	}

	/** 
	* @Title: Brasaria_GetUserInfo 
	* @Description: 获取QQ用户信息 
	* @return void 返回类型   
	*/
	public void Brasaria_GetUserInfo()
	{
		if (null == mBrasaria_Base_QQ)
		{
			Logs.i("info", TAG + "--->Brasaria_GetUserInfo() mBrasaria_Base_QQ is NULL!!!");

			// Same fallback dialog as Ourpam_InvokeQQ, but the message carries no extra text, so
			// no argument is needed.
			Brasaria_Tip mBrasaria_Tip = new Brasaria_Tip(//
					Brasaria_QQ_Entry.mActivity, //
					true, //
					Brasaria_GetResId.GetString(Brasaria_QQ_Entry.mActivity, "brasaria_dialog_confirm"),//
					null, //
					"未检测到QQ插件暂无法使用！", //
					new Brasaria_Tip.OnTipClickListener()
					{
						@Override
						public void onClickCancel()
						{
						}

						@Override
						public void onClickConfirm()
						{
						}
					});
			mBrasaria_Tip.show();

			return;
		}

		// The implementation receives no arguments; any user data it fetches is not returned here.
		mBrasaria_Base_QQ.Brasaria_GetUserInfo();
	}

	/** 
	* @Title: Brasaria_GetVipUserInfo 
	* @Description: 获取QQ会员身份信息 
	* @return void 返回类型   
	*/
	public void Brasaria_GetVipUserInfo()
	{
		if (null == mBrasaria_Base_QQ)
		{
			Logs.i("info", TAG + "--->Brasaria_GetVipUserInfo() mBrasaria_Base_QQ is NULL!!!");

			// Same fallback dialog and empty listeners as Brasaria_GetUserInfo.
			Brasaria_Tip mBrasaria_Tip = new Brasaria_Tip(//
					Brasaria_QQ_Entry.mActivity, //
					true, //
					Brasaria_GetResId.GetString(Brasaria_QQ_Entry.mActivity, "brasaria_dialog_confirm"),//
					null, //
					"未检测到QQ插件暂无法使用！", //
					new Brasaria_Tip.OnTipClickListener()
					{
						@Override
						public void onClickCancel()
						{
						}

						@Override
						public void onClickConfirm()
						{
						}
					});
			mBrasaria_Tip.show();

			return;
		}

		mBrasaria_Base_QQ.Brasaria_GetVipUserInfo();
	}

	/** 
	* @Title: Brasaria_GetVipUserRichInfo 
	* @Description: 获取QQ会员的详细身份信息 
	* @return void 返回类型   
	*/
	public void Brasaria_GetVipUserRichInfo()
	{
		if (null == mBrasaria_Base_QQ)
		{
			Logs.i("info", TAG + "--->Brasaria_GetVipUserRichInfo() mBrasaria_Base_QQ is NULL!!!");

			// Same fallback dialog and empty listeners as Brasaria_GetUserInfo.
			Brasaria_Tip mBrasaria_Tip = new Brasaria_Tip(//
					Brasaria_QQ_Entry.mActivity, //
					true, //
					Brasaria_GetResId.GetString(Brasaria_QQ_Entry.mActivity, "brasaria_dialog_confirm"),//
					null, //
					"未检测到QQ插件暂无法使用！", //
					new Brasaria_Tip.OnTipClickListener()
					{
						@Override
						public void onClickCancel()
						{
						}

						@Override
						public void onClickConfirm()
						{
						}
					});
			mBrasaria_Tip.show();

			return;
		}

		mBrasaria_Base_QQ.Brasaria_GetVipUserRichInfo();
	}

	/** 
	* @Title: Brasaria_GetTenPayAddr 
	* @Description: 获取QQ钱包地址 
	* @return void 返回类型   
	*/
	public void Brasaria_GetTenPayAddr()
	{
		if (null == mBrasaria_Base_QQ)
		{
			Logs.i("info", TAG + "--->Brasaria_GetTenPayAddr() mBrasaria_Base_QQ is NULL!!!");

			// Same fallback dialog and empty listeners as Brasaria_GetUserInfo.
			Brasaria_Tip mBrasaria_Tip = new Brasaria_Tip(//
					Brasaria_QQ_Entry.mActivity, //
					true, //
					Brasaria_GetResId.GetString(Brasaria_QQ_Entry.mActivity, "brasaria_dialog_confirm"),//
					null, //
					"未检测到QQ插件暂无法使用！", //
					new Brasaria_Tip.OnTipClickListener()
					{
						@Override
						public void onClickCancel()
						{
						}

						@Override
						public void onClickConfirm()
						{
						}
					});
			mBrasaria_Tip.show();

			return;
		}

		mBrasaria_Base_QQ.Brasaria_GetTenPayAddr();
	}

	/** 
	* @Title: Brasaria_OpenBuluo 
	* @Description: 打开部落 
	* @return void 返回类型   
	*/
	public void Brasaria_OpenBuluo()
	{
		if (null == mBrasaria_Base_QQ)
		{
			Logs.i("info", TAG + "--->Brasaria_OpenBuluo() mBrasaria_Base_QQ is NULL!!!");

			// Same fallback dialog and empty listeners as Brasaria_GetUserInfo.
			Brasaria_Tip mBrasaria_Tip = new Brasaria_Tip(//
					Brasaria_QQ_Entry.mActivity, //
					true, //
					Brasaria_GetResId.GetString(Brasaria_QQ_Entry.mActivity, "brasaria_dialog_confirm"),//
					null, //
					"未检测到QQ插件暂无法使用！", //
					new Brasaria_Tip.OnTipClickListener()
					{
						@Override
						public void onClickCancel()
						{
						}

						@Override
						public void onClickConfirm()
						{
						}
					});
			mBrasaria_Tip.show();

			return;
		}

		mBrasaria_Base_QQ.Brasaria_OpenBuluo();
	}

	/** 
	* @Title: Brasaria_OpenUrl 
	* @Description: 打开网页 
	* @param url
	* @return void 返回类型 
	*/
	public void Brasaria_OpenUrl(String url)
	{
		if (null == mBrasaria_Base_QQ)
		{
			Logs.i("info", TAG + "--->Brasaria_OpenUrl() mBrasaria_Base_QQ is NULL!!!");

			// Same fallback dialog; the url is not shown in the message.
			Brasaria_Tip mBrasaria_Tip = new Brasaria_Tip(//
					Brasaria_QQ_Entry.mActivity, //
					true, //
					Brasaria_GetResId.GetString(Brasaria_QQ_Entry.mActivity, "brasaria_dialog_confirm"),//
					null, //
					"未检测到QQ插件暂无法使用！", //
					new Brasaria_Tip.OnTipClickListener()
					{
						@Override
						public void onClickCancel()
						{
						}

						@Override
						public void onClickConfirm()
						{
						}
					});
			mBrasaria_Tip.show();

			return;
		}

		// The url is passed on without any check, so a null or empty value reaches the
		// implementation as is.
		mBrasaria_Base_QQ.Brasaria_OpenUrl(url);
	}
}
