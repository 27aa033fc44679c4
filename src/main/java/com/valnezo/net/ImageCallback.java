package com.valnezo.net;

import com.valnezo.core.data.promotion.ResponseData;

public interface ImageCallback {
	/**
	 * 当查询数据返回时，回调此接口。
	 * 
	 * @param data
	 *            图片信息
	 */
	void onResult(ResponseData data);

	/**
	 * 当查询功能出现技术错误时，回调此接口。
	 * 
	 * @param statusCode
	 *            错误代码
	 * @param statusMessage
	 *            错误描述
	 */
	void onError(int statusCode, String statusMessage);
}
