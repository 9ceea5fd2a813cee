/*
 * Holds one image folder's summary: its path, a derived folder name, the path of its first image
 * and how many images it has. The name has no setter of its own and is filled only by
 * setImgFolderPath.
 */
package com.cynolia.entity;

public class ImgFolder {
    // 图片完整路径(存储图片路径)
    private String firstImgWholePath;
    // 图片个数
    private int imgCount;
    // 图片文件夹名字
    private String imgFolderName;
    // 图片文件夹路径(取最后一级目录为文件夹名字)
    private String imgFolderPath;

    public String getImgFolderPath() {
        return imgFolderPath;
    }
    /**
     * 设置文件夹路径，并把文件夹名字提取出来
     */
    public void setImgFolderPath(String imgFolderPath) {
        this.imgFolderPath = imgFolderPath;
        // 提取文件夹名字
        int lastIndexOf = this.imgFolderPath.lastIndexOf("/");
        this.imgFolderName = this.imgFolderPath.substring(lastIndexOf + 1);
    }

    public String getFirstImgWholePath() {
        return firstImgWholePath;
    }

    public void setFirstImgWholePath(String firstImgWholePath) {
        this.firstImgWholePath = firstImgWholePath;
    }

    public String getImgFolderName() {
        return imgFolderName;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }
}
