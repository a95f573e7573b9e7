package com.weldaren.videomonitor.interfaces;

/**
 * @ClassName: MonitorErrorInterface 
 * @Description: (处理播放过程发生的错误) 
 */
public interface MonitorErrorInterface {
	 /**
     * Description: 显示通知Toast
     * 
     * @param strMessage Toast消息
     * */
	void showErrorToast(String strMessage);
}
