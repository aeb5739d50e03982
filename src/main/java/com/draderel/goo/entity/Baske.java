package com.draderel.goo.entity;

/**
 * 批量删除购物车时的一项
 */
public class Baske {
}
