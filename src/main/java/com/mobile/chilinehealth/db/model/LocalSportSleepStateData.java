/*
 * Maps one row of the localsportsleepstate table, which ties a user and a date to a file path
 * along with upload and download states and the times of creation, upload and download. The public
 * constants repeat the table and column names so other code can build queries without literals.
 * Only TABLE_NAME is also used by the @Table annotation; the @Property annotations spell out their
 * columns, so a rename must change both places. Every value is held as a String.
 */
package com.mobile.chilinehealth.db.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = LocalSportSleepStateData.TABLE_NAME)
public class LocalSportSleepStateData {
    @Transient
    public static final String TABLE_NAME = "localsportsleepstate";
    @Transient
    public static final String USER_ID = "user_id";
    @Transient
    public static final String DATE = "date";
    /**
     * The spelling is_vistior is the actual column name and must be kept exactly as written in
     * queries.
     */
    @Transient
    public static final String IS_VISITOR = "is_vistior";
    @Transient
    public static final String FILE_PATH = "file_path";
    @Transient
    public static final String UPLOAD_STATE = "upload_state";
    @Transient
    public static final String DOWNLOAD_STATE = "download_state";
    @Transient
    public static final String DATE_CREATE = "date_create";
    @Transient
    public static final String DATE_UPLOAD = "date_upload";
    @Transient
    public static final String DATE_DOWNLOAD = "date_download";

    @Id(column = "_id")
    private int id;
    @Property(column = "user_id")
    private String userId;
    @Property(column = "date")
    private String date;
    @Property(column = "is_vistior")
    private String is_vistior;
    @Property(column = "file_path")
    private String filePath;
    @Property(column = "date_create")
    private String dateCreate;
    @Property(column = "date_upload")
    private String dateUpLoad;
    @Property(column = "date_download")
    private String dateDownLoad;
    /**
     * Both state columns are declared with default "0" in the table, while the Java fields
     * themselves start as null.
     */
    @Property(column = "upload_state", defaultValue = "0")
    private String upLoadState;
    @Property(column = "download_state", defaultValue = "0")
    private String downLoadState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * getDATE/setDATE and getDate/setDate read and write the same date field, so a value set
     * through either pair is seen through the other.
     */
    public String getDATE() {
        return date;
    }

    public void setDATE(String dATE) {
        this.date = dATE;
    }

    public String getUpLoadState() {
        return upLoadState;
    }

    public void setUpLoadState(String upLoadState) {
        this.upLoadState = upLoadState;
    }

    public String getDownLoadState() {
        return downLoadState;
    }

    public void setDownLoadState(String downLoadState) {
        this.downLoadState = downLoadState;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getDateDownLoad() {
        return dateDownLoad;
    }

    public void setDateDownLoad(String dateDownLoad) {
        this.dateDownLoad = dateDownLoad;
    }

    public String getDateUpLoad() {
        return dateUpLoad;
    }

    public void setDateUpLoad(String dateUpLoad) {
        this.dateUpLoad = dateUpLoad;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The visitor flag is kept as a String, not a boolean, so callers compare against whatever
     * text was stored.
     */
    public String getIs_vistior() {
        return is_vistior;
    }

    public void setIs_vistior(String is_vistior) {
        this.is_vistior = is_vistior;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
