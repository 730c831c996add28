package com.lanbelio.client.api.result;

/**
 * 上传结果：成功时 url 是文件在服务端的地址
 */
public class UploadResult extends Result {
    public String url;
}
