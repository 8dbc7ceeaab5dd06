/*
 * A read-only record with getters only: company is the row and page title, while address, phone
 * and info fill the detail lines.
 */
package cn.quavevan.app.entity;

/**
 * One merchant of an industry.
 */
public class HYShangJiaItem {
	private String sid;
	private String company;
	private String address;
	private String phone;
	private String info;

	public String getSid() {
		return sid;
	}

	public String getCompany() {
		return company;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getInfo() {
		return info;
	}
}
