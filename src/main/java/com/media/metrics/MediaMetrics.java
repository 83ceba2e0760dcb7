/*
 * Holds video size and timing, thumbnail grid layout, cache and retry status, state flags and two
 * text values as private fields, exposed through read-only getters; no method relates one field to
 * another, so no call order applies.
 */
package com.media.metrics;

/**
 * 媒体指标数据类
 * 
 * <p>存储视频/视频缩略图相关的指标数据
 */
public class MediaMetrics {
    // 视频属性
    private int width;                         // 视频宽度
    private int height;                        // 视频高度
    private long duration;                     // 视频时长
    private long timestamp;                    // 时间戳
    
    // 缩略图属性
    private int columns;                       // 列数
    private int rowCount;                      // 行数
    /**
     * Kept apart from columns and rowCount; nothing here computes it from their product, so
     * callers cannot assume the values agree.
     */
    private int totalCount;                    // 总数量
    private int offset;                        // 偏移量
    private int pageCount;                     // 页面数量
    
    // 缓存属性
    private long cacheTime;                    // 缓存时间
    private int retryCount;                    // 重试次数
    private int errorCode;                     // 错误代码
    
    // 布尔属性
    private boolean visible;                   // 是否可见
    private boolean enabled;                   // 是否启用
    private boolean dirty;                     // 是否脏数据
    private boolean locked;                    // 是否锁定
    
    // 优先级和标签
    private int priority;                      // 优先级
    /**
     * Title and label are held as CharSequence, so any implementation fits, including mutable
     * ones.
     */
    private CharSequence title;                // 标题
    private CharSequence label;                // 标签
    
    // Getter方法
    public int getWidth() { return width; }
    public long getTimestamp() { return timestamp; }
    public boolean isVisible() { return visible; }
    public long getDuration() { return duration; }
    public int getPriority() { return priority; }
    public boolean isEnabled() { return enabled; }
    public boolean isDirty() { return dirty; }
    public int getHeight() { return height; }
    public int getRowCount() { return rowCount; }
    /**
     * Returns the stored reference itself rather than a copy, so in-place changes to a mutable
     * sequence show through this getter.
     */
    public CharSequence getTitle() { return title; }
    public int getPageCount() { return pageCount; }
    public int getTotalCount() { return totalCount; }
    public CharSequence getLabel() { return label; }
    public long getCacheTime() { return cacheTime; }
    public int getRetryCount() { return retryCount; }
    public int getErrorCode() { return errorCode; }
    public boolean isLocked() { return locked; }
    public int getColumns() { return columns; }
    /**
     * Like every getter here, a plain field read with no validation or default substitution.
     */
    public int getOffset() { return offset; }
}
