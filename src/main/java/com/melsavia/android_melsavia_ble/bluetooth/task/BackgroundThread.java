/*
 * Worker thread that keeps polling a shared queue and runs each new write task once. If the same
 * task's data stays at the front for six seconds or more, it asks the manager to remove the task.
 */
package com.melsavia.android_melsavia_ble.bluetooth.task;

import com.melsavia.android_melsavia_ble.utils.LogUtil;

public class BackgroundThread extends Thread{
	private static final String LOG_TAG = BackgroundThread.class.getSimpleName();
	private long timeTask;//记录每个任务执行的时间戳
	private long timeContinue;//记录重复检查同一任务的时间戳
	private byte[] datas =new byte[0];
	private Queue<ITask> queue;
	public BackgroundThread(String name,Queue<ITask> queue){
		super(name);
		this.queue=queue;
	}
	
	@Override
	public void run() {
		WriteOneDataTask task;
		while(true){
			if(Thread.interrupted()){
				continue;
			}
			task = (WriteOneDataTask) queue.getNew();
			// Arrays compare by reference here, so only the same array object counts as the task
			// already run.
			if(datas!=null&&task!=null&&datas.equals(task.getDatas())){
				timeContinue=System.currentTimeMillis();
				// 同一任务执行超过6秒仍在队列中则移除
				if(timeContinue-timeTask>=1000*6){
					NewAgreementBackgroundThreadManager.getInstance().removeTask();
				}
			}else{
				if(task!=null){
					LogUtil.d(LOG_TAG, getName()+": task.task()");
					datas =task.getDatas();
					task.task();
					// Stamped after task() returns, so the six-second window starts when the write
					// call finishes.
					timeTask=System.currentTimeMillis();
				}else{
					LogUtil.w(LOG_TAG, getName()+": task is null.");
				}
			}
		}
		
	}
	int index;
	
}
