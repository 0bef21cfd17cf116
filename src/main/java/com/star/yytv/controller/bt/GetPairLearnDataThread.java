/*
 * Pages through the server's blind-pair device list for one operator on a background thread,
 * collecting every entry, and then initializes the brand list data. Callers read the collected
 * list with getBlindPairDevices once the thread has ended; isRunning is true while the run body
 * executes, and only device type 1 is handled.
 */
package com.star.yytv.controller.bt;

import com.star.yytv.Log;

import java.util.ArrayList;
import java.util.List;

import yytv.nrclib.helper.NrcServerStub;
import yytv.nrclib.helperobj.NrcBlindPairDevice;
import yytv.nrclib.helperobj.NrcManualLearnData;

class GetPairLearnDataThread extends ThreadBase {
	private List<NrcBlindPairDevice> blindPairDevices = new ArrayList<NrcBlindPairDevice>();
	private final NrcManualLearnData nmld = NrcManualLearnData.getInstance();
	private String operator = null;
    private int deviceType = 1;
    public boolean isRunning = false;

    public GetPairLearnDataThread(int devicetype) {
        this.deviceType = devicetype;
    }

	public GetPairLearnDataThread(String operator, int devicetype) {
		this.operator = operator;
        this.deviceType = devicetype;
	}
    
	/**
	 * Returns null while the thread is alive, so a partly filled list is never handed out; after
	 * the thread ends, the same list object is returned.
	 */
	public List<NrcBlindPairDevice> getBlindPairDevices() {
		if (this.isAlive()) {
			Log.i("getBlindPairDevices", "Still getting devices from server");
			return null;
		}
		return blindPairDevices;
	}

	@Override
	public void run() {
		super.run();

		// Requests 20 entries at a time from offset. A page shorter than 20 is taken as the last,
		// so 45 devices arrive in pages of 20, 20 and 5 at offsets 0, 20 and 40.
		int offset = 0;
		int requestNum = 20;
        isRunning = true;

		if (deviceType == 1) {

			Log.d("BlindPairRemoterActivity", "tvoperator=" + operator);
			while (true) {
				// The cancel flag is checked only between pages, so a request already in flight
				// still finishes.
				if (cancelThread) {
					Log.d("BlindPairRemoterActivity", "get device thread exit.[beginAt=" + offset + "]");
					break;
				}

				List<NrcBlindPairDevice> devicelist = NrcServerStub.getInstance().getBlindPairingSTB(operator, offset, requestNum);
				// A null page stops paging but keeps the entries already gathered, and the brand
				// initialization still runs.
				if (null == devicelist) {
					Log.d("BlindPairRemoterActivity", "devicelist is null.");
					break;
				}
				blindPairDevices.addAll(devicelist);
				if (devicelist.size() < 20) {
					Log.d("BlindPairRemoterActivity", "get all device list, thread exit.[size=" + blindPairDevices.size() + "]");
					break;
				}
				offset += 20;
			}

            /* 初始化品牌列表数据库 */
            NrcManualLearnData.getInstance().initializeBrands();

            isRunning = false;
		} else {
			Log.e("BlindPairRemoterActivity", "device type is not supported now");
            isRunning = false;
		}
	}
}
