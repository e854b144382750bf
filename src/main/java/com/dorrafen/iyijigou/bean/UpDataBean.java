/*
 * Update-check result: version code and name, change notes, forced-update flag, package address,
 * checksum, size and text.
 */
package com.dorrafen.iyijigou.bean;

import java.util.ArrayList;

public class UpDataBean {
    public int version_code;//版本号
    public String version_name;
    public ArrayList<String> update_info;
    public int is_coerce_update;//是否强制更新
    public String url;//更新包下载地址
    public String md5;
    public Long size;
    public String txt;
}
