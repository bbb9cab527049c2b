// Replacement for the maker's dcn.libs utilities: a short description of the device.
package dcn.libs.Utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class SystemInfo {

	public static String getBriefSystemInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Build.MANUFACTURER + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE
				+ ";SDK " + Build.VERSION.SDK_INT + ";" + dm.widthPixels + "x" + dm.heightPixels;
	}
}
