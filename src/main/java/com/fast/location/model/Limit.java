/*
 * Holds an invoice amount as a double and its description string; the accessors store and return
 * values unchanged, with no range checks.
 */
package com.fast.location.model;

public class Limit {
	private double invoiceMoney;// 可开额度
	private String invoiceDesc;// 未开发票的开始-结束时间
	public double getInvoiceMoney() {
		return invoiceMoney;
	}
	public void setInvoiceMoney(double invoiceMoney) {
		this.invoiceMoney = invoiceMoney;
	}
	public String getInvoiceDesc() {
		return invoiceDesc;
	}
	public void setInvoiceDesc(String invoiceDesc) {
		this.invoiceDesc = invoiceDesc;
	}
	
	
}
