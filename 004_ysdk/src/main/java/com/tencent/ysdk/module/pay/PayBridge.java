package com.tencent.ysdk.module.pay;

/**
 * Implemented by the module registered under the name "pay". PayApi forwards every call to it and
 * skips the call when no such module exists.
 */
public interface PayBridge {
	/**
	 * 沙箱模式
	 * @param env 为字符串  "test" 为测试环境 "release"为正式环境
	 */
	void setEnv(String env);
	/**
     * 设置ysdk中米大师代码中log的输出
     * @param enable true 为开启log，false为关闭log
     */
	void setLogEnable(boolean enable);
	
    /**
     * 打开充值页面
     * 
     * @param zoneId 用户所在服id
     * @param saveValue 充值的米的数量
     * @param isCanChange 用户是否可以修改充值的米的数量
     * @param resData 透传数据
     * @param ysdkExtInfo 透传到回传中返回
     * @param listener 回调接口
     */
	void pay(String zoneId,String saveValue,boolean isCanChange,byte[] resData,String ysdkExtInfo,final PayListener listener);

	/**
     * 获取米大师的 API类
     * @return 如非空 则可以强转成米大师的API类
     */
	Object getMidasApi();
}
