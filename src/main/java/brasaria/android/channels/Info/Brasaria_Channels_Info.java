/*
 * Holds fixed channel identifiers, namely a package name, a class name and two version strings,
 * and returns three of them through instance getters.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {
	/** channel class and package*/
	private static final String ClassName = "Brasaria_Bi_Charging";
	private static final String PackageName = "brasaria.android.channels.bi"; 
	
	public static final String Other_VER  = "5.4.2";
	public static final String CHANNELS_VER = "10616.002";
	
	
	public String getPackageName() {
		return PackageName;
	}
	
	public String getClassName() {
		return ClassName;
	}
	
	public String getChannelsVer() {
		return CHANNELS_VER;
	}

}
