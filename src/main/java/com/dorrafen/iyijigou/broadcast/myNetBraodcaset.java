/*
 * Listens for connectivity-change broadcasts, looks up the active network through
 * ConnectivityManager and reports a numeric state to the callback given at construction: 0 for
 * Wi-Fi, 1 for Ethernet, 2 for mobile data and 3 when there is no active or available network. Any
 * other network type reports nothing. Of the callback's two methods, only setData is called here.
 */
package com.dorrafen.iyijigou.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class myNetBraodcaset extends BroadcastReceiver {
	private int netStateCode = 0;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private   getCallback	callback;
    /**
     * The callback must not be null, because onReceive calls it without a check.
     */
    public myNetBraodcaset(getCallback callback){
    	this.callback = callback;
    }
  @Override
  public void onReceive(Context arg0, Intent intent) {
        //如果相等的话就说明网络状态发生了变化
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            mConnectivityManager = (ConnectivityManager) arg0.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so that case falls
            // through to the disconnected branch with code 3, just like a network that is present
            // but unavailable.
            if(netInfo != null && netInfo.isAvailable()) {
    
                /////////////网络连接
                String name = netInfo.getTypeName();
        
             
                if(netInfo.getType()==ConnectivityManager.TYPE_WIFI){
                	//WIFI
                	Log.i("info", "wifi");
                	callback.setData(0);
                }else if(netInfo.getType()==ConnectivityManager.TYPE_ETHERNET){
                	//以太网
                	callback.setData(1);
                	Log.i("info", " sss");
                }else if(netInfo.getType()==ConnectivityManager.TYPE_MOBILE){
                	Log.i("info", "bb");
                		//手机网络数据
                	callback.setData(2);
                }
            } else {
                /////////网络断开
            	 callback.setData(3);
            	 Log.i("info", "断开");
                 
            }
        }
  }

  /**
   * The receiver passes setData one of the codes 0, 1, 2 or 3; getData is part of the contract but
   * is never called from this class.
   */
  public interface getCallback{
	  public void setData(int code);
	  public void getData(int code);
  
  }
  
}
