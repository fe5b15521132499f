/*
 * Reads device and app facts from Android services: screen size, package version, network class
 * and a local IPv4 address. The network checks build on getNetworkType: isAvalidNetSetting negates
 * its UNKNOWN result, and getNetwork2gType inspects the mobile APN only when it reports 2G. Most
 * failures are swallowed and turned into default values.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class SystemUtil {
	
	/**
	 * Returns {widthPixels, heightPixels} from the application's display metrics.
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return new int[]{screenWidth,screenHeight};
	}
	
 
	public static String getVersionName(Context context){
		String pkName = context.getPackageName();
		// Stays "" when the package lookup fails; getVersionCode falls back to 1 the same way.
		String versionName = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(pkName, 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return versionName;
	}
	
	public static int getVersionCode(Context context){
		String pkName = context.getPackageName();
		int versionCode = 1;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(pkName, 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		return versionCode;
	}

	public static boolean isCmwap(Context context) {
		return "cmwap".equals(getNetwork2gType(context));
	}
	//2G网络的接入类型：cmnet 或 cmwap
	public static String getNetwork2gType(Context context){
		// The result is cmwap only when the type is 2G, the mobile network is connected and its
		// extra info equals cmwap ignoring case; any other case or exception leaves cmnet.
		String type = "cmnet";//默认类型
		if( getNetworkType( context ).equals( NetworkType.NET_2G) ){
			try {
				ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(null != connectMgr) { 
                	/* 设置移动网络检测 */  
                    NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
                    if( mobNetInfo != null && mobNetInfo.isConnected()  && NetworkType.NET_2G_CMWAP.equalsIgnoreCase(mobNetInfo.getExtraInfo()) ) {  
                    	type = "cmwap";
                    }
                }
			} catch (Exception e) {}
		}
		return type;
	}

	/**
	 * 获取网络类型
	 * @return string
	 */
	public static String getNetworkType(Context context){
		// Returns UNKNOWN when no network is active, WIFI, NET_2G for the five listed telephony
		// types, or NET_3G for every other type, so NET_4G never comes from here.
		String networkType = NetworkType.UNKNOWN;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null){
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				networkType = NetworkType.WIFI;
			} else {
				TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
				// Any active network that is not Wi-Fi is classified by the telephony type.
				//此处只列出已知的2G网络类型，其余均视为3G
				switch(telephony.getNetworkType()){
				case TelephonyManager.NETWORK_TYPE_GPRS:
			    case TelephonyManager.NETWORK_TYPE_EDGE:
			    case TelephonyManager.NETWORK_TYPE_CDMA:
			    case TelephonyManager.NETWORK_TYPE_1xRTT:
			    case TelephonyManager.NETWORK_TYPE_IDEN:
			    	networkType = NetworkType.NET_2G;
			    	break;
				default:
					networkType = NetworkType.NET_3G;
				}
			}
		}	
		return networkType;
	}
	
	/**
	 * 是否存在合法的APN,即有可用的数据网络
	 * @param context
	 * @return UNKNOWN->false
	 */
	public static boolean isAvalidNetSetting(Context context){
		// UNKNOWN ends with itself but with none of the other type strings, so this is false only
		// when getNetworkType gives UNKNOWN.
		return !NetworkType.UNKNOWN.endsWith(getNetworkType(context));
	}
	
	/**
	 * 获取用户手机的IP
	 * 
	 * @return
	 */
	public static String getPsdnIp() {
		try {
			// Walks every interface and address in enumeration order and returns the first
			// non-loopback IPv4 address, which may be a Wi-Fi one; "" if none or on error.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enIpAddr = intf.getInetAddresses(); enIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {

		}
		return "";
	}
}
