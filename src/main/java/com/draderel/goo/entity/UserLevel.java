package com.draderel.goo.entity;

import java.io.Serializable;

/**
 * 用户等级
 */
public class UserLevel implements Serializable {
}
