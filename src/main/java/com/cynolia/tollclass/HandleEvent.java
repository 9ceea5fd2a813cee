/*
 * Carries a message tag and an optional payload through EventBus; subscribers read getMsg to
 * decide what the event means. Each constructor fills only the tag plus its own payload fields,
 * leaving the rest null, and the tag has no setter, so it is fixed once constructed.
 */
package com.cynolia.tollclass;

import com.cynolia.entity.ImgFolder;

import java.util.List;

public class HandleEvent {
    /**
     * Filled together only by the five-argument constructor, or one by one through the setters.
     */
    private String content,stime,etime;
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    private String cIds;
    /**
     * The tag subscribers compare, such as "imgfolder", "takepic" or "albumpho" in the shown code.
     */
    private String mMsg;
    private ImgFolder imgFolder;
    private List<String> listImgWholePaths;

    public HandleEvent(String msg) {
        mMsg = msg;
    }

    public HandleEvent(String msg,String id) {
        mMsg = msg;
        this.cIds=id;
    }

    public HandleEvent(String msg,String st,String et,String id,String con) {
        mMsg = msg;
        this.cIds=id;
        this.content=con;
        this.stime=st;
        this.etime=et;
    }

    public HandleEvent(String msg, ImgFolder imgfolder) {
        mMsg = msg;
        imgFolder = imgfolder;
    }

    public HandleEvent(String msg, List<String> imgLists) {
        mMsg = msg;
        listImgWholePaths = imgLists;
    }

    public String getMsg() {
        return mMsg;
    }

    public ImgFolder getImgFolder() {
        return imgFolder;
    }

    public void setImgFolder(ImgFolder imgFolder) {
        this.imgFolder = imgFolder;
    }

    public List<String> getListImgWholePaths() {
        return listImgWholePaths;
    }

    public void setListImgWholePaths(List<String> listImgWholePaths) {
        this.listImgWholePaths = listImgWholePaths;
    }

    public String getcIds() {
        return cIds;
    }

    public void setcIds(String cIds) {
        this.cIds = cIds;
    }
}
