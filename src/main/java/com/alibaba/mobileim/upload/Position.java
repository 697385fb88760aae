/*
 * Plain holder for an upload record: id, file path, file id, position and block order.
 */
package com.alibaba.mobileim.upload;

public class Position  {
    public Integer id;
    public String filePath;
    public String fileId;
    public Long position;
    public Integer blockOrder;
}
