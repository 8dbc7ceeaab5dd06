package cn.quavevan.app.entity;

/**
 * A top-up order: its id (chongzhi_id) and the signed Alipay order string.
 */
public class PayOrderResult {
	private String id;
	private String rsastr;
	private String rsasign;

	public String getId() {
		return id;
	}

	public String getRsastr() {
		return rsastr;
	}

	public String getRsasign() {
		return rsasign;
	}
}
