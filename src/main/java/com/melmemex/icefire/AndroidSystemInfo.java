/*
 * Collects device and environment facts for the game as static getters: CPU speed, name and core
 * count, memory, free storage, OS and app version, locale, IP addresses, network type, carrier and
 * screen details. Some read Linux proc and sysfs text files directly, others query Android
 * services or Build constants, and many simply delegate to the GameApp instance from
 * GameApp.getApp(). Most failures are caught and turned into a default such as 0, "" or "Other",
 * so callers usually get a value rather than an exception. The only shared state is the language
 * and first-run values, which live in GameApp static fields.
 */
package com.melmemex.icefire;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class AndroidSystemInfo {

	/**
	 * Sysfs file holding cpu0's highest frequency in kHz as a single number; other cores are not
	 * read.
	 */
	private static final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	
	/**
	 * Reads the file's first line and divides by 1000 to turn kHz into MHz, so "1800000" gives
	 * 1800. A missing file or an I/O error leaves the result at 0.
	 */
	public static  int getMaxCpuFreq() {
		int result = 0;
		FileReader   fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(kCpuInfoMaxFreqFilePath);
			br = new BufferedReader(fr);
			String text = br.readLine();
			result = Integer.parseInt(text.trim());
			result = result/1000;//mhz
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fr!=null)
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(br!=null)
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}
	public  static String getOSVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	public static String getAppSrc(){
		// The string resource is found through getUpdateResourceId and parsed as an int. Any value
		// above 0 appends "small" to the platform ID, otherwise "big", so "1" gives the platform
		// ID followed by "small".
		int needtoselect=Integer.parseInt(GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_need_select")));
		return JniProxy.getPlatformID()+(needtoselect > 0 ? "small" : "big");
	}

	public static String getCpuName() {
		String result = "notknown";
		FileReader   fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text;
			// Takes the first line that names the model: "Processor" on older ARM kernels, "model
			// name" on x86 and newer 32-bit ARM, "Hardware" where 64-bit ARM names only the chip.
			// The limit of 2 splits only at the first colon followed by whitespace, so colons
			// inside the value stay. For example, "Processor\t: ARMv7 rev 2" gives "ARMv7 rev 2".
			// With no such line the result stays "notknown".
			while ((text = br.readLine()) != null) {
				String[] array = text.split(":\\s+", 2);
				if(array.length > 1 && array[0].trim().matches("Processor|model name|Hardware")){
					result = array[1];
					break;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fr!=null)
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(br!=null)
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}

	public static int getCpuCount() {
		class CpuFilter implements FileFilter 
		{
			@Override
			public boolean accept(File pathname) {
				boolean bResult = false;
				try{			
					Log.i("getCpuCount:FileFilter",pathname.getName());
		
					// Pattern.matches needs the whole name to match, so entries such as cpufreq
					// and cpuidle are skipped and only "cpu" plus one digit is counted.
					if(Pattern.matches("cpu[0-9]", pathname.getName()))
					{
						bResult = true;
					}
				}catch(Exception exc){
					exc.printStackTrace();
				}
				return bResult;
			}
		}
		int nResult = 0;
	
		try{		
			File dir = new File("/sys/devices/system/cpu/");
			// listFiles returns null when the directory cannot be listed; the resulting exception
			// on files.length lands in the catch and gives 0.
			File[] files = dir.listFiles(new CpuFilter());
			nResult = files.length;
		}catch(Exception e){
			e.printStackTrace();
			Log.i("getCpuCount","exception");
			nResult = 0;
		}	
		
		return nResult;
	}

	
	/**
	 * The first line of /proc/meminfo is normally "MemTotal:" then a number of kB. Splitting on
	 * whitespace puts the number at index 1, and dividing by 1024 gives MB, so 3915700 kB gives
	 * 3823. Read errors leave 0.
	 */
	public static int getTotalMemSize(){
		int sizeMemory = 0;
		String path = "/proc/meminfo";
		FileReader   fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(path);
			br = new BufferedReader(fr, 8192);
			String text = br.readLine();
			Log.i("getTotalMemSize",text);
			String[] array = text.split("\\s+");
			for(String item:array){
				Log.i(text,item);
			}
			if(array.length > 1){ 
				Log.i("getTotalMemSize",array[1]);
				sizeMemory = Integer.valueOf(array[1])/1024;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fr!=null)
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(br!=null)
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return sizeMemory;
	}
	
	public static int getFreeMemSize(){
		return GameApp.getApp().getCurFreeMemSize();
	}

	public static String getProductModel(){
		return android.os.Build.MODEL;
	}
	public static String getCurNetWorkType(){
		return GameApp.getApp().getCurNetWorkType();
	}
	public static String getMacAddress(){
		return GameApp.getApp().getMacAddress();
	}
	public static String getScreenResolution(){
		return GameApp.getApp().getScreenResolution();
	}

	public static String getScreenWidthInfo(){
		return GameApp.getApp().getScreenWidthInfo();
	}
	public static String getScreenHeightInfo(){
		return GameApp.getApp().getScreenHeightInfo();
	}
	/**
	 * Measures the external storage when it is mounted and the data partition otherwise, returning
	 * bytes as available blocks times block size. Both are longs, so 1,000,000 blocks of 4096
	 * bytes give 4,096,000,000 without int overflow.
	 */
	public static long getAvailabeSpace() {
		// SD卡处于挂载状态
		File path = null;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory();

		}
		// 使用系统存储的话
		else {
			path = Environment.getDataDirectory();
		}
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	public static String getVersionName(){
		String strVersionName = "";
		Context context = GameApp.getApp();
		try {
			// Any failure, including the package lookup, yields "".
			strVersionName= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			strVersionName = "";
			e.printStackTrace();
		}
		return strVersionName;
	}

	public static String getPhoneNumber(){
		return "";
	}

	public static String getTimeZone(){
		return TimeZone.getDefault().getID();
	}


	/**
	 * Returns only the language code, except that Chinese with country CN in any letter case
	 * becomes "cn". For example zh_CN gives "cn", zh_TW gives "zh" and en_US gives "en".
	 */
	public static String getLanguage(){
		String l = Locale.getDefault().getLanguage();    
		String c = Locale.getDefault().getCountry();    
		String ret  = l;
		if(l.equals("zh") && c.equalsIgnoreCase("cn")){
			ret = "cn"; 
		}
		return ret;
	}

	public static void setGlobalLanguage(String language){
		GameApp.m_language = language;
	}

	public static String getGlobalLanguage(){
		return GameApp.m_language;
	}
	public static String GetHostIp() {
		String str="";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> ipAddr = intf.getInetAddresses();
				while (ipAddr.hasMoreElements()) {
					InetAddress ipAddress = ipAddr.nextElement();
					if (!ipAddress.isLoopbackAddress()) {
						str += " & " + ipAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		} catch (Exception e) {
		}
		return str;
	}

	public static String GetVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String GetModel() {
		return android.os.Build.MODEL;
	}

	public static String GetCountry() {
		return Locale.getDefault().getCountry();
	}

	public static float GetScreenBrightness(){
		ContentResolver contentResolver = GameApp.getApp().getContentResolver();
		float brightness = 0;
		try
		{
			// The third argument is the default used when the setting is absent; any other
			// exception leaves 0.
			brightness = Settings.System.getFloat(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS,1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return brightness;
	}


	public static void SetScreenBrightness(final float brightness){
		// Window attributes are changed on the UI thread. This sets the brightness of the game
		// window only, not the system setting read above.
		GameApp.getApp().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Window window = GameApp.getApp().getWindow();
				WindowManager.LayoutParams wl = window.getAttributes();
				wl.screenBrightness = brightness;
				window.setAttributes(wl);
			}
		});
	}

	/**
	 * Returns "" when there is no context, no service, or no available and connected network. It
	 * returns "WIFI" for a Wi-Fi connection; otherwise the mobile network must be connected or
	 * connecting before the active network's subtype is mapped to a generation.
	 */
	public static String GetNetWorkType()
	{			
		Context context=GameApp.getApp();
		if (context == null)
		{
			return "";
		}
		try
		{
			String strSubTypeName;
			ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectManager==null)
				return "";
	
			NetworkInfo activeNetInfo = connectManager.getActiveNetworkInfo();
			if((activeNetInfo == null)|| (!activeNetInfo.isAvailable())) { // 当前没有联网
				return "";
			}

			if(!activeNetInfo.isConnected()){
				return "";
			}

			if(activeNetInfo.getTypeName().equals("WIFI")){
				return  "WIFI";
			}

			NetworkInfo networkInfo   = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo == null) {
				return "";
			}
	
			NetworkInfo.State state = networkInfo.getState();
			strSubTypeName	= networkInfo.getSubtypeName();
			if((state == null) || 
					!((state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING))){
				return "";
			}
	
			// The generation comes from the active network's subtype. Subtypes outside the listed
			// cases fall back on the mobile subtype name, so "TD-SCDMA", "WCDMA" or "CDMA2000"
			// gives "3G" and anything else gives "WWAN".
			switch (activeNetInfo.getSubtype()){
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_CDMA://CDMA（电信2g）
			case TelephonyManager.NETWORK_TYPE_1xRTT://CDMA（电信2g）
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0: //CDMA(电信3g)
			case TelephonyManager.NETWORK_TYPE_EVDO_A: //CDMA(电信3g)
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B: //CDMA(电信3g)
			case TelephonyManager.NETWORK_TYPE_EHRPD:  //(3g)
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE: //LTE(4G)
				return "4G";
			default:
				if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA") || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
					return "3G";
				}else
					return "WWAN";
			}
		}catch (Exception e) {
			e.printStackTrace();	
		}
		return "";
	}

	/**
	 * "Other" is returned when there is no context, when the name is null or when the lookup
	 * throws; an empty name is returned as it is.
	 */
	public static String GetCarrierName(){
		Context context=GameApp.getApp();
		if (context == null)
		{
			return "Other";
		}
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
			String carrierName = telephonyManager.getNetworkOperatorName();  
			return (carrierName == null ? "Other" : carrierName) ;
		}  
		catch (Exception e) {
			e.printStackTrace();	
			return  "Other";
		}  
	}

	public static String GetScreenWidth(){
		return GameApp.getApp().getScreenWidthInfo();
	}

	public static String GetScreenHeight(){
		return GameApp.getApp().getScreenHeightInfo();
	}


	public static boolean IsFirstRun(){
		return GameApp.m_bFirstRun;
	}
}
