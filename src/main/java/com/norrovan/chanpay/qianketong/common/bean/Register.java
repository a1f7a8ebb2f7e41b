/*
 * Keeps the merchant id returned after registration, as text with plain accessors.
 */
package com.norrovan.chanpay.qianketong.common.bean;

/**注册成功后的返回保存的信息**/
public class Register {
	private String merchId;/**商户号**/

	public String getMerchId() {
		return merchId;
	}

	public void setMerchId(String merchId) {
		this.merchId = merchId;
	}
	
}
