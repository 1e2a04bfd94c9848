/*
 * Reply holding what the program detail page shows: IDs and names of the program and its column, a
 * description, and two image URLs. It also holds popularity, fee type, three flags and the episode
 * list. Every field except the list has a plain setter. The list starts empty and is filled in
 * place through getVideoList. Its entries are ProgramVideoItemData, the same type that
 * VideoActivity rebuilds from its prg_video_json extra.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 节目详情。
 */
public class ProgramDetailData extends CommonEntity {
    private String programID;
    private String programName;
    private String programDes;
    private String columnID;
    private String columnName;
    private String detailImageURL;
    private String qrcImageURL;
    /**
     * popStar and feeType are raw ints, and no range or meaning is enforced on them here.
     */
    private int popStar;
    private int feeType;
    /**
     * The accessors follow this field name exactly, so callers must use isHasPermisson and
     * setHasPermisson as they stand.
     */
    private boolean hasPermisson;
    private boolean favorite;
    private boolean ordered;
    /**
     * Created once and never replaced, so getVideoList never returns null. Callers add episodes to
     * it directly, and their order is kept.
     */
    private ArrayList<ProgramVideoItemData> videoList = new ArrayList<ProgramVideoItemData>();

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramDes() {
        return programDes;
    }

    public void setProgramDes(String programDes) {
        this.programDes = programDes;
    }

    public String getColumnID() {
        return columnID;
    }

    public void setColumnID(String columnID) {
        this.columnID = columnID;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDetailImageURL() {
        return detailImageURL;
    }

    public void setDetailImageURL(String detailImageURL) {
        this.detailImageURL = detailImageURL;
    }

    public String getQrcImageURL() {
        return qrcImageURL;
    }

    public void setQrcImageURL(String qrcImageURL) {
        this.qrcImageURL = qrcImageURL;
    }

    public int getPopStar() {
        return popStar;
    }

    public void setPopStar(int popStar) {
        this.popStar = popStar;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public boolean isHasPermisson() {
        return hasPermisson;
    }

    public void setHasPermisson(boolean hasPermisson) {
        this.hasPermisson = hasPermisson;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public ArrayList<ProgramVideoItemData> getVideoList() {
        return videoList;
    }
}
