/*
 * Serializable node in a product category tree: each category carries its own display data and may
 * hold its child categories in ChildTypeList, while Parentid, Level and Path describe where it
 * sits. Nothing here builds or checks the tree; callers fill the fields. The list and text fields
 * are null and the numeric fields are 0 until they are set.
 */
package com.draderel.goo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类
 */
public class ProductCategory implements Serializable
{
    private int id;
    private String ImageUrl;
    private String ImageSmall;
    /**
     * The show flags are ints rather than booleans, and the class places no limit on their values.
     */
    private int IsShow;
    private int IsIndexShow;
    /**
     * Unlike the int flags above, this flag is kept as a String.
     */
    private String IsUrlrewrite;
    private int Level;
    private String Name;
    private String DisplayName;
    /**
     * Links a node to its parent by id only; it is not checked against any ChildTypeList that
     * contains this node.
     */
    private int Parentid;
    private String Path;
    /**
     * Four extra text fields that this class gives no meaning to, each with a plain getter and
     * setter pair.
     */
    private String ProPerty131;
    private String ProPerty132;
    private String ProPerty133;
    private String ProPerty134;
    /**
     * Holds the child nodes directly, so the tree nests recursively. The getter returns the stored
     * list itself and the setter keeps the caller's list, so any change made through either one is
     * shared.
     */
    private List<ProductCategory> ChildTypeList;

    public List<ProductCategory> getChildTypeList()
    {
        return ChildTypeList;
    }

    public void setChildTypeList(List<ProductCategory> childTypeList)
    {
        ChildTypeList = childTypeList;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getImageSmall()
    {
        return ImageSmall;
    }

    public void setImageSmall(String imageSmall)
    {
        ImageSmall = imageSmall;
    }

    public String getImageUrl()
    {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        ImageUrl = imageUrl;
    }

    public int getIsIndexShow()
    {
        return IsIndexShow;
    }

    public void setIsIndexShow(int isIndexShow)
    {
        IsIndexShow = isIndexShow;
    }

    public int getIsShow()
    {
        return IsShow;
    }

    public void setIsShow(int isShow)
    {
        IsShow = isShow;
    }

    public String getIsUrlrewrite()
    {
        return IsUrlrewrite;
    }

    public void setIsUrlrewrite(String isUrlrewrite)
    {
        IsUrlrewrite = isUrlrewrite;
    }

    public int getLevel()
    {
        return Level;
    }

    public void setLevel(int level)
    {
        Level = level;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public int getParentid()
    {
        return Parentid;
    }

    public void setParentid(int parentid)
    {
        Parentid = parentid;
    }

    public String getPath()
    {
        return Path;
    }

    public void setPath(String path)
    {
        Path = path;
    }

    public String getProPerty131()
    {
        return ProPerty131;
    }

    public void setProPerty131(String proPerty131)
    {
        ProPerty131 = proPerty131;
    }

    public String getProPerty132()
    {
        return ProPerty132;
    }

    public void setProPerty132(String proPerty132)
    {
        ProPerty132 = proPerty132;
    }

    public String getProPerty133()
    {
        return ProPerty133;
    }

    public void setProPerty133(String proPerty133)
    {
        ProPerty133 = proPerty133;
    }

    public String getProPerty134()
    {
        return ProPerty134;
    }

    public void setProPerty134(String proPerty134)
    {
        ProPerty134 = proPerty134;
    }

    public String getDisplayName()
    {
        return DisplayName;
    }

    public void setDisplayName(String displayName)
    {
        DisplayName = displayName;
    }

}
