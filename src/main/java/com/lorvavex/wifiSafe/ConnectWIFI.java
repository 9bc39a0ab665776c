package com.lorvavex.wifiSafe;

import java.util.ArrayList;
import java.util.List;

public class ConnectWIFI {

	private static ConnectWIFI instance;
	
	private String ssid;
	private String bssid;
	private String fatoryName;
	private String webManagerIp; 
	private List<String> pwd = new ArrayList<String>();
	private List <String> usr = new ArrayList<String>();
	private String security; 
	private String gateWay;
	private int netWorkid;
	
	private ConnectWIFI(){};
	public static synchronized ConnectWIFI getInstance(){
		if(instance == null){
			instance = new ConnectWIFI();
		}
		return instance;
	}
	/**
	 * @return the netWorkid
	 */
	public int getNetWorkid() {
		return netWorkid;
	}
	/**
	 * @param netWorkid the netWorkid to set
	 */
	public void setNetWorkid(int netWorkid) {
		this.netWorkid = netWorkid;
	}
	/**
	 * @return the ssid
	 */
	public String getSsid() {
		return ssid;
	}
	/**
	 * @param ssid the ssid to set
	 */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	/**
	 * @return the bssid
	 */
	public String getBssid() {
		return bssid;
	}
	/**
	 * @param bssid the bssid to set
	 */
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
	/**
	 * @return the fatoryName
	 */
	public String getFatoryName() {
		return fatoryName;
	}
	/**
	 * @param fatoryName the fatoryName to set
	 */
	public void setFatoryName(String fatoryName) {
		this.fatoryName = fatoryName;
	}
	/**
	 * @return the webManagerIp
	 */
	public String getWebManagerIp() {
		return webManagerIp;
	}
	/**
	 * @param webManagerIp the webManagerIp to set
	 */
	public void setWebManagerIp(String webManagerIp) {
		this.webManagerIp = webManagerIp;
	}
	/**
	 * @return the pwd
	 */
	public List<String> getPwd() {
		return pwd;
	}
	/**
	 * @param pwd the pwd to set
	 */
	public void setPwd(List<String> pwd) {
		for(String p : pwd){
			this.pwd.add(p);
		}
	}
	/**
	 * @return the usr
	 */
	public List<String> getUsr() {
		return usr;
	}
	/**
	 * @param usr the usr to set
	 */
	public void setUsr(List<String> usr) {
		for(String u : usr){
			this.usr.add(u);
		}
	}
	/**
	 * @return the security
	 */
	public String getSecurity() {
		return security;
	}
	/**
	 * @param security the security to set
	 */
	public void setSecurity(String security) {
		this.security = security;
	}
	/**
	 * @return the gateWay
	 */
	public String getGateWay() {
		return gateWay;
	}
	/**
	 * @param gateWay the gateWay to set
	 */
	public void setGateWay(String gateWay) {
		this.gateWay = gateWay;
	}
	
	public void clear(){
		netWorkid = 0;
		ssid = null;
		bssid = null;
		security = null;
		fatoryName = null;
		webManagerIp = null;
		pwd.clear();
		usr.clear();
		gateWay = null;
	}
}
