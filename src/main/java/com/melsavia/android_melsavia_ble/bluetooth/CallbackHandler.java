/*
 * Dispatches Message objects posted to this Handler to hooks that do nothing by default, so a
 * subclass overrides only the events it needs. The what code selects the hook, and msg.obj must be
 * an Object[] holding the hook's arguments in order. Data messages take the flag as a Byte or, in
 * a fallback, as an Integer; on that fallback a debug build also writes the stack trace to log
 * files before delivering.
 */
package com.melsavia.android_melsavia_ble.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.melsavia.android_melsavia_ble.common.Constants;
import com.melsavia.android_melsavia_ble.model.DateUtil;
import com.melsavia.android_melsavia_ble.model.WristBand;
import com.melsavia.android_melsavia_ble.utils.LogUtil;
import com.melsavia.android_melsavia_ble.utils.Util;

public class CallbackHandler extends Handler {

	public static final int SCAN_FLAG = 1;
	public static final int CHARACTIC_FLAG = 2;
	public static final int CONNECT_FLAG = 3;
	public static final int DATA_FLAG = 4;
	public static final int HEART_RATE_FLAG = 5;
	public static final int SERVICESDISCOVERED = 6;

	public void onWristBandFindNewAgreement(WristBand band) {
	}

	public void onCharacteristicWriteData() {

	}

	public void connectStatue(boolean statue) {

	}

	public void dataFromWristband(int flag, byte[] data) {

	}

	public void heartTotalAndCur(int cur, int total) {
		
	}
	
	public void discoveredServices(int statu){}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes outside the six constants are ignored without error.
		switch (msg.what) {
		case SCAN_FLAG:
			onWristBandFindNewAgreement((WristBand) ((Object[]) msg.obj)[0]);
			break;
		case CHARACTIC_FLAG:
			onCharacteristicWriteData();
			break;
		case CONNECT_FLAG:
			connectStatue((Boolean) ((Object[]) msg.obj)[0]);
			break;
		case DATA_FLAG:
			Object[] objDatas = (Object[]) msg.obj;
			byte flag = 0;
			 byte[] datas = null;
			try{
				// Casting an Object to byte works only for a Byte, so an Integer flag, or a slot 1
				// that is not a byte[], lands in the catch.
				flag = (byte)objDatas[0];
				datas = (byte[]) objDatas[1];
			}catch (ClassCastException e){
				// 标志位可能以Integer传入
				if (Constants.Debug.DEBUG) {

					try {
						LogUtil.file(objDatas[0] + "Thread:" +Thread.currentThread().getName(),ERROR_FILE,LOG_FILE_DIR);
						for (StackTraceElement  s:e.getStackTrace()){
							Util.write2SDFromInput("BLE/", new DateUtil().getYyyyMMddDate() + ERROR_FILE,
									Util.StringTOInputStream("\n" +s.toString()));
							LogUtil.file(s.toString(), ERROR_FILE, LOG_FILE_DIR);
						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				 // Here the flag must be an Integer and slot 1 a byte[]; otherwise this cast
				 // throws and the exception leaves handleMessage.
				 dataFromWristband((int) objDatas[0], (byte[]) objDatas[1]);
				 break;
			}

			dataFromWristband(flag, datas);
			break;
		case HEART_RATE_FLAG:
			objDatas =(Object[]) msg.obj;
			heartTotalAndCur((int)objDatas[0],(int)objDatas[1]);
			break;
		case SERVICESDISCOVERED:
			objDatas =(Object[]) msg.obj;
			discoveredServices((int)objDatas[0]);
			break;
		}
	}
	/**
	 * Used by the debug logging in the DATA_FLAG fallback; under BLE/ the error file name is also
	 * prefixed with the current date.
	 */
	private final String LOG_FILE_DIR = "Melsavia/";
	private final String ERROR_FILE = "error.txt";
	private final String WRITE_FILE = "write.txt";
	private final String NOTIFY_FILE = "notify.txt";
	private final String BLE_FILE = "ble.txt";
}
