/*
 * Reports four wallets, cash, POS, QR code and quick pay, each as a pair of available balance and
 * withdrawable amount. Every amount is a String, so sums, comparisons and formatting need the
 * caller to parse them. Nothing here checks that the withdrawable amount stays within the
 * available balance.
 */
package com.norrovan.chanpay.qianketong.common.bean;

import java.io.Serializable;

/**
 *   账户钱包类
 */
public class QueryAccountWallet implements Serializable {

	/**
	 * Fields pair up by wallet. The QR code and quick pay names repeat the word Wallet, and their
	 * getters and setters use that same spelling.
	 */
	private String walletBalance;/**现金钱包-可用余额**/
	private String walletWithdrawBalance;/**现金钱包-可提现金额**/
	
	private String posWalletBalance;/**POS钱包-可用余额**/
	private String posWalletWithdrawBalance;/**POS钱包-可提现金额**/
	
	private String qrCodeWalletWalletBalance;/**二维码钱包-可用余额**/
	private String qrCodeWalletWithdrawBalance;/**二维码钱包-可提现金额**/
	
	private String quickPayWalletWalletBalance;/**快速收款钱包-可用余额**/
	private String quickPayWalletWithdrawBalance;/**快速收款钱包-可提现金额**/

	/**
	 * Returns the amount text as stored, and an unset wallet reads null rather than zero.
	 */
	public String getWalletBalance() {
		return walletBalance;
	}

	public void setWalletBalance(String walletBalance) {
		this.walletBalance = walletBalance;
	}

	public String getWalletWithdrawBalance() {
		return walletWithdrawBalance;
	}

	public void setWalletWithdrawBalance(String walletWithdrawBalance) {
		this.walletWithdrawBalance = walletWithdrawBalance;
	}

	public String getPosWalletBalance() {
		return posWalletBalance;
	}

	public void setPosWalletBalance(String posWalletBalance) {
		this.posWalletBalance = posWalletBalance;
	}

	public String getPosWalletWithdrawBalance() {
		return posWalletWithdrawBalance;
	}

	public void setPosWalletWithdrawBalance(String posWalletWithdrawBalance) {
		this.posWalletWithdrawBalance = posWalletWithdrawBalance;
	}

	public String getQrCodeWalletWalletBalance() {
		return qrCodeWalletWalletBalance;
	}

	public void setQrCodeWalletWalletBalance(String qrCodeWalletWalletBalance) {
		this.qrCodeWalletWalletBalance = qrCodeWalletWalletBalance;
	}

	public String getQrCodeWalletWithdrawBalance() {
		return qrCodeWalletWithdrawBalance;
	}

	public void setQrCodeWalletWithdrawBalance(String qrCodeWalletWithdrawBalance) {
		this.qrCodeWalletWithdrawBalance = qrCodeWalletWithdrawBalance;
	}

	public String getQuickPayWalletWalletBalance() {
		return quickPayWalletWalletBalance;
	}

	public void setQuickPayWalletWalletBalance(String quickPayWalletWalletBalance) {
		this.quickPayWalletWalletBalance = quickPayWalletWalletBalance;
	}

	public String getQuickPayWalletWithdrawBalance() {
		return quickPayWalletWithdrawBalance;
	}

	/**
	 * Stores whatever text is passed, with no parsing or sign check.
	 */
	public void setQuickPayWalletWithdrawBalance(String quickPayWalletWithdrawBalance) {
		this.quickPayWalletWithdrawBalance = quickPayWalletWithdrawBalance;
	}
}
