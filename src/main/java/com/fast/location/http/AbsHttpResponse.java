/*
 * Parses the raw JSON body of an async-http reply with fastjson into the class given to the
 * constructor; subclasses handle the callbacks.
 */
package com.fast.location.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

public abstract class AbsHttpResponse<T> extends BaseJsonHttpResponseHandler<T> {
    protected Class<T> clazz;
    protected Gson gson = new Gson();
    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // Success and error bodies are parsed alike; an empty body or a null class gives null.
        if(!TextUtils.isEmpty(rawJsonData) && clazz!=null){
            try {
                //使用alibaba 转对象
                return JSON.parseObject(rawJsonData, clazz);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }else{
            return null;
        }
    }
    public AbsHttpResponse(Class<T> clazz) {
        this.clazz = clazz;
    }
}
