/*
 * Response holder for a run list: a raw data string, two setup-run counts kept as strings, the
 * list of runs and a list of advert images. Both lists start empty, so their getters return an
 * empty list, not null, until a setter replaces them.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.model.RunList;

import java.util.ArrayList;
import java.util.List;

public class RunListVersionTwoReturn extends BaseReturn {
	private String data;
	/**
	 * These counts are strings, so callers parse them before doing any arithmetic.
	 */
	private String alreadySetupRun;
	private String totalSetupRun;
	private ArrayList<RunList> runList = new ArrayList<RunList>();
	private List<AdvertImage> imgarray = new ArrayList<AdvertImage>();

	public List<AdvertImage> getImgarray() {
		return imgarray;
	}

	public void setImgarray(List<AdvertImage> imgarray) {
		this.imgarray = imgarray;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getAlreadySetupRun() {
		return alreadySetupRun;
	}

	public void setAlreadySetupRun(String alreadySetupRun) {
		this.alreadySetupRun = alreadySetupRun;
	}

	public String getTotalSetupRun() {
		return totalSetupRun;
	}

	public void setTotalSetupRun(String totalSetupRun) {
		this.totalSetupRun = totalSetupRun;
	}

	public ArrayList<RunList> getRunList() {
		return runList;
	}

	/**
	 * Stores the given reference as is; passing null makes getRunList return null.
	 */
	public void setRunList(ArrayList<RunList> runList) {
		this.runList = runList;
	}

}
