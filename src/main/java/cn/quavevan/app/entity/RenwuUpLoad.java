package cn.quavevan.app.entity;

import java.io.Serializable;

/**
 * A saved task and its fees, handed to the checkout screen as the extra "Renwu".
 */
public class RenwuUpLoad implements Serializable {
	private static final long serialVersionUID = 1L;

	private String task_id;
	private String fee_task;
	private String fee_ensure;
	private String fee_total;

	public String getTask_id() {
		return task_id;
	}

	public String getFee_task() {
		return fee_task;
	}

	public String getFee_ensure() {
		return fee_ensure;
	}

	public String getFee_total() {
		return fee_total;
	}
}
