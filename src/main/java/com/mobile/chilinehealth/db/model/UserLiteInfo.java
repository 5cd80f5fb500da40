/*
 * A plain record mapped by the afinal SQLite annotations onto the users_lite_account table: each
 * @Property field is stored in its named column and the @Id field in _id. The public static String
 * constants are marked @Transient, so they are not mapped as columns. Each one holds the column
 * name of a field, letting other code build queries without repeating the literal. The getters and
 * setters only read and write the fields, with no checks, so nulls and any numeric values pass
 * through unchanged.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name="users_lite_account")
public class UserLiteInfo {
	/**
	 * Primary key held in the _id column; the table and column names come from the annotations, so
	 * renaming a field here does not change the stored schema.
	 */
	@Id(column="_id")
	private  int id;
	
    /**
     * Same text as the column of userIdx below; if that column name changes, this constant must
     * change with it or queries built from it stop matching.
     */
    @Transient
    public static final String USER_IDX = "usr_idx";
    @Property(column="usr_idx")
    private int userIdx;
    
    @Property(column="name")
    private String name;// 昵称
    
    @Transient
    public static final String BIRTHDAY = "birthday";
    @Property(column="birthday")
    private String birthday;
    
    @Transient
    public static final String SEX = "sex";
    @Property(column="sex")
    private int sex;
    
    
    @Transient
    public static final String HEIGHT = "height";
    @Property(column="height")
    private int height;
   
    /**
     * The target and its min and max bounds are separate columns; nothing in this class keeps min
     * at or below the target, or the target at or below max.
     */
    @Property(column="target_weight")
    private long targetWeight;
    
    @Property(column="target_weight_min")
    private long targetWeightMin;
    
    @Property(column="target_weight_max")
    private long targetWeightMax;
    
    @Property(column="target_fate")
    private long targetFate;
    
    @Property(column="target_fate_min")
    private long targetFateMin;
    
    @Property(column="target_fate_max")
    private long targetFateMax;
    
    @Transient
    public static final String DEV_ID = "dev_id";
    @Property(column="dev_id")
    private String devId;
    
    @Transient
    public static final String DEV_SN = "dev_sn";
    @Property(column="dev_sn")
    private String devSn;
    
    /**
     * The field is capitalised but mapped to the lower-case icon column; setIcon assigns it
     * without this because the parameter name differs only in case.
     */
    @Property(column="icon")
    private String Icon;
    
    @Transient
    public static final String DATE_TIME = "date_time";
    @Property(column="date_time")
    private long dateTime;

    
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserIdx() {
		return userIdx;
	}

	public void setUserIdx(int usrIdx) {
		this.userIdx = usrIdx;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public long getTargetWeight() {
		return targetWeight;
	}

	public void setTargetWeight(long targetWeight) {
		this.targetWeight = targetWeight;
	}

	public long getTargetWeightMin() {
		return targetWeightMin;
	}

	public void setTargetWeightMin(long targetWeightMin) {
		this.targetWeightMin = targetWeightMin;
	}

	public long getTargetWeightMax() {
		return targetWeightMax;
	}

	public void setTargetWeightMax(long targetWeightMax) {
		this.targetWeightMax = targetWeightMax;
	}

	public long getTargetFate() {
		return targetFate;
	}

	public void setTargetFate(long targetFate) {
		this.targetFate = targetFate;
	}

	public long getTargetFateMin() {
		return targetFateMin;
	}

	public void setTargetFateMin(long targetFateMin) {
		this.targetFateMin = targetFateMin;
	}

	public long getTargetFateMax() {
		return targetFateMax;
	}

	public void setTargetFateMax(long targetFateMax) {
		this.targetFateMax = targetFateMax;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getDevSn() {
		return devSn;
	}

	public void setDevSn(String devSn) {
		this.devSn = devSn;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}
	    
	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long datetime) {
		this.dateTime = datetime;
	}
	


	}
