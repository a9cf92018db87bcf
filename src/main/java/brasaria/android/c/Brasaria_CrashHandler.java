/*
 * Application code takes the single handler from getInstance and calls init once with a context.
 * init installs the handler as the process-wide default and remembers the one it replaced. On a
 * crash, uncaughtException writes the report synchronously on the dying thread, then passes the
 * same thread and throwable to that remembered handler, so the platform's usual crash handling
 * still follows the report.
 */
package brasaria.android.c;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Takes the uncaught exceptions of the app, keeps a report of each in files/brasaria_crash, then
 * hands the exception on to the handler that was there before.
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {
	private static Brasaria_CrashHandler INSTANCE;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized Brasaria_CrashHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Brasaria_CrashHandler();
		}
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// Skipped when this handler is already the default. A second init therefore keeps the
		// first previous handler instead of recording itself, which would make uncaughtException
		// call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveReport(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveReport(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			String report = "time=" + Brasaria_Statics.getTimeDate() + "\nthread=" + thread.getName()
					+ "\nsdk=" + Brasaria_Statics.SDKVER + "\n" + sw;
			File dir = new File(mContext.getFilesDir(), "brasaria_crash");
			dir.mkdirs();
			// One file per crash, named crash_ followed by System.currentTimeMillis and .txt, so
			// later crashes do not overwrite earlier reports.
			FileOutputStream os = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".txt"));
			os.write(report.getBytes("UTF-8"));
			os.close();
			Logs.e("info", "crash report kept: " + ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
