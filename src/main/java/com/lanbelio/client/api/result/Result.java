package com.lanbelio.client.api.result;

import java.io.Serializable;

/**
 * 接口返回的公共部分：status 0 为成功，其余时 msg 是服务端给的说明
 */
public class Result implements Serializable {
    public int status;
    public String msg;
}
