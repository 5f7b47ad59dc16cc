package com.evnotra.energy.entity;

import java.io.Serializable;

/**
 * 统一的返回json实体标签
 */
public interface JsonTag extends Serializable {

}
