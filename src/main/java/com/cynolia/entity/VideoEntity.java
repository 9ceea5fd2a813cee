package com.cynolia.entity;

/**
 * Plain holder with public fields and no checks. Values stay exactly as assigned.
 */
public class VideoEntity {
    // 视频标题
    public String  title;
    // 视频大小
    public int size;
    // 视频存放的路径
    public String filePath;
    // 视频时间
    public int duration;
    // 视频ID
    public int ID;
}
