/*
 * The activity fills the screen with the logo image and posts startgame on its own handler after
 * LOGO_TIME. It finishes itself once the game activity has been started. onDestroy removes the
 * pending runnable, so a logo screen closed early does not start the game later.
 */
package brasaria.android.logo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Logo screen (meta-data ourplam_logo_flag = 1): shows the drawable brasaria_logo for a moment,
 * then starts the game class that meta-data brasaria_class_name names.
 */
public class Brasaria_LogoScreen_Activity extends Activity {
	/** How long the logo stays, in ms. */
	public static final long LOGO_TIME = 2000;

	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView logo = new ImageView(this);
		logo.setImageDrawable(Brasaria_GetResId.GetDrawable(this, "brasaria_logo"));
		logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setContentView(logo);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startgame();
			}
		}, LOGO_TIME);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Brasaria_Statics.hideBottomUIMenuForActivity(getWindow());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	private void startgame() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data key or an unknown class throws, and the exception is logged.
			// Either way, finish below closes the logo screen, even when the game did not start.
			startActivity(new Intent(this, Class.forName(info.metaData.getString("brasaria_class_name"))));
			// Both animations are looked up by name among the app's anim resources and replace the
			// default transition.
			overridePendingTransition(Brasaria_GetResId.GetId(this, "brasaria_in_anim", "anim"),
					Brasaria_GetResId.GetId(this, "brasaria_out_anim", "anim"));
		} catch (Exception e) {
			Logs.i("info", "Brasaria_LogoScreen_Activity startgame e = " + e);
		}
		finish();
	}
}
