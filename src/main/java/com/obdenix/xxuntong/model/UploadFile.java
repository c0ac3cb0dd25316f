/*
 * Names a local file; uploadBabyHead reads filePath and sends fileName.
 */
package com.obdenix.xxuntong.model;

public class UploadFile {
    public String fileName;

    public String filePath;
}
