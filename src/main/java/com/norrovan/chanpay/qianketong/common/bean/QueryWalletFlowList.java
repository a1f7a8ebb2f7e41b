/*
 * Describes one wallet flow entry. It holds the source and target wallet types and the debit and
 * flow types as int codes. It also holds two identifiers, a time, and the amount with the
 * resulting balances as text.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 *   钱包流水列表类
 */
public class QueryWalletFlowList implements Serializable {
	
	/**
	 * Primitive ints default to 0, so an entry whose codes were never set reads as code 0 and
	 * cannot be told apart from a real 0.
	 */
	private int sourceAccountWalletType;/**源账户钱包类型**/
	private int targetAccountWalletType;/**目标账户钱包类型**/
	private int debitType;/**借贷类型**/
	private int postType;/**流水类型**/
	
	/**
	 * walletFlowNo and walletFlowUuid are separate fields, and neither is derived from the other.
	 */
	private String walletFlowNo;/**流水号**/
	private String walletFlowUuid;/**钱包流水表id**/
	
	private String createTime;/**交易时间**/
	
	/**
	 * The amount and both balances are Strings, so arithmetic or comparison needs parsing, and a
	 * missing one is null.
	 */
	private String flowAmount;/**交易金额**/
	private String sourceWalletBalance;/**源钱包余额**/
	private String targetWalletBalance;/**目标钱包余额**/

	public String getWalletFlowUuid() {
		return walletFlowUuid;
	}
	public void setWalletFlowUuid(String walletFlowUuid) {
		this.walletFlowUuid = walletFlowUuid;
	}

	public int getSourceAccountWalletType() {
		return sourceAccountWalletType;
	}
	public void setSourceAccountWalletType(int sourceAccountWalletType) {
		this.sourceAccountWalletType = sourceAccountWalletType;
	}
	public int getTargetAccountWalletType() {
		return targetAccountWalletType;
	}
	public void setTargetAccountWalletType(int targetAccountWalletType) {
		this.targetAccountWalletType = targetAccountWalletType;
	}
	public String getFlowAmount() {
		return flowAmount;
	}
	public void setFlowAmount(String flowAmount) {
		this.flowAmount = flowAmount;
	}
	public String getSourceWalletBalance() {
		return sourceWalletBalance;
	}
	public void setSourceWalletBalance(String sourceWalletBalance) {
		this.sourceWalletBalance = sourceWalletBalance;
	}
	public String getTargetWalletBalance() {
		return targetWalletBalance;
	}
	public void setTargetWalletBalance(String targetWalletBalance) {
		this.targetWalletBalance = targetWalletBalance;
	}
	public int getDebitType() {
		return debitType;
	}
	public void setDebitType(int debitType) {
		this.debitType = debitType;
	}
	public int getPostType() {
		return postType;
	}
	public void setPostType(int postType) {
		this.postType = postType;
	}
	public String getWalletFlowNo() {
		return walletFlowNo;
	}
	public void setWalletFlowNo(String walletFlowNo) {
		this.walletFlowNo = walletFlowNo;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	
}
