package com.calrovia.platform.database;

import java.util.ArrayList;
import java.util.List;

/**
 * @comment winter.xml 中一个 mapping 的配置: 实体类名、简单类名、主键字段名及不生成列的字段名.
 * without starts as an empty list, so fields can be added to it straight after construction.
 */
public class Mapping {

    /**
     * 完整类名
     */
    private String className;
    /**
     * 简单类名
     */
    private String simpleClassName;
    /**
     * 主键字段名
     */
    private String id;
    /**
     * 不参与建表的字段名
     */
    private List<String> without = new ArrayList<String>();

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSimpleClassName() {
        return simpleClassName;
    }

    public void setSimpleClassName(String simpleClassName) {
        this.simpleClassName = simpleClassName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getWithout() {
        return without;
    }

    public void setWithout(List<String> without) {
        this.without = without;
    }
}
