package com.xiaomi.market.h52native.base.data;

/**
 * 数据模型基类
 * */
public abstract class BaseDataModel {
}
