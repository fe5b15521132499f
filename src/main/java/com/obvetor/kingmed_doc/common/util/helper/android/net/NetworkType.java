package com.obvetor.kingmed_doc.common.util.helper.android.net;

/**
 * 
 * @ClassName: NetworkType
 * @Description: 网络类型，此类记录网络可能的类型和状态，与具体实现相关
 * 
 */
public class NetworkType {
	//未知网络（无可用连接）
	public static final String UNKNOWN = "unknown";
	//WIFI
	public static final String WIFI = "wifi";
	//2G网络，
	public static final String NET_2G = "2G";
	//2G网络->接入名：CMNET
	public static final String NET_2G_CMNET = "cmnet";
	//2G网络->接入名：CMWAP
	public static final String NET_2G_CMWAP = "cmwap";
	//3G网络，具体类型在具体实现进行定义
	public static final String NET_3G = "3G";
	//4G网络，具体类型在具体实现进行定义
	public static final String NET_4G = "4G";
	
	
}
