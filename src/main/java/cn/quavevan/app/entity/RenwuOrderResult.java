package cn.quavevan.app.entity;

/**
 * A task payment order: its number and the signed Alipay order string.
 */
public class RenwuOrderResult {
	private String dingdanhao;
	private String rsastr;
	private String rsasign;

	public String getDingdanhao() {
		return dingdanhao;
	}

	public String getRsastr() {
		return rsastr;
	}

	public String getRsasign() {
		return rsasign;
	}
}
