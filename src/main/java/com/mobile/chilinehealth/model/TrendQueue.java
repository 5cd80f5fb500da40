package com.mobile.chilinehealth.model;

public class TrendQueue {

	/**
	 * 存储选择运动模式趋势图的数组与位置
	 */
	private int optionFirstSelect;//第一个选择框 0为运动 1为睡眠
	private int optionSecondSelect;//第二个选择框 (0为步数 1为热量 2距离 3时长) , (0为深睡 1为浅睡2为合计睡眠)
	/**
	 * Shares the sport codes of optionSecondSelect, but nothing here keeps the two fields in step.
	 */
	private int type;//0步数 1热量 2距离 3时长
	public int getOptionFirstSelect() {
		return optionFirstSelect;
	}
	public void setOptionFirstSelect(int optionFirstSelect) {
		this.optionFirstSelect = optionFirstSelect;
	}
	public int getOptionSecondSelect() {
		return optionSecondSelect;
	}
	public void setOptionSecondSelect(int optionSecondSelect) {
		this.optionSecondSelect = optionSecondSelect;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
	
}
