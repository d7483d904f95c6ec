package com.tencent.wegame.videoplayer.common;

import android.view.View;

import java.util.Map;

/**
 *
 * 获取业务相关配置的统一接口
 */
public interface ConfigProvider
{
    /**
     * 获取所有配置
     */
    Map<String, Object> getConfigMap(View v);
}
