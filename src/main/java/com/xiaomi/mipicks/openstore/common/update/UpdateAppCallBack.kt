package com.xiaomi.mipicks.openstore.common.update

import com.xiaomi.mipicks.callback.IOpenStoreCallBack
import com.xiaomi.mipicks.openstore.core.bean.update.UpdateResponseBean

/**
 * Implementers need only the four result callbacks, and each may receive a null bean.
 */
interface UpdateAppCallBack : IOpenStoreCallBack {
	/**
	 * 安装成功后的回调
	 * @param installResponse  返回参数 类
	 */
	fun onInstallSuccess(installResponse: UpdateResponseBean?)

	/**
	 * 更新成功后的回调
	 * @param responseBean  返回参数 类
	 */
	fun onUpdateSuccess(responseBean: UpdateResponseBean?)

	/**
	 * 安装失败后的回调
	 * @param installResponse  返回参数 类
	 */
	fun onInstallFailed(installResponse: UpdateResponseBean?)

	/**
	 * 更新失败后的回调
	 * @param responseBean  返回参数 类
	 */
	fun onUpdateFailed(responseBean: UpdateResponseBean?)

	/**
	 * This fixed name identifies the callback, and implementers need not override it.
	 */
	override fun getTag(): String {
		return "updateapp"
	}

	// 默认无需处理
	override fun onDismiss() {
	}
}
