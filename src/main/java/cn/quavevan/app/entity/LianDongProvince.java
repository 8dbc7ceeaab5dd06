package cn.quavevan.app.entity;

import java.util.ArrayList;

/**
 * A province, city or district of the area wheel; list is null at districts.
 */
public class LianDongProvince {
	private String id;
	private String name;
	private ArrayList<LianDongProvince> list;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<LianDongProvince> getList() {
		return list;
	}
}
