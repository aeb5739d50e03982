package com.draderel.goo.entity;

/**
 * 批量修改购物车时的一项
 */
public class BaskeProduct {
}
