/*
 * Public-field holder of three Strings and a SlideView; unlike its neighbours, it is not
 * Serializable.
 */
package com.draderel.goo.entity;

import com.draderel.goo.view.SlideView;

public class CarListItemModel {
    public String tvChange;
    public String tvTime;
    public String tvContent;
    public SlideView slideView;
}
