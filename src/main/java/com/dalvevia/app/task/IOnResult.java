package com.dalvevia.app.task;

import com.dalvevia.app.bean.BaseBean;

/**
 * <p>描述：异步回调</p>
 */
public interface IOnResult {
	/**
	 * 在异步任务执行完成后通知上层
	 * 
	 * @param result
	 *            结果
	 */
	public void onPostExecute(BaseBean result);
}
