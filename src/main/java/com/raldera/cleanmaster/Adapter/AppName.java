/*
 * Holds an app's display label and package name as a mutable pair; each field is read and replaced
 * through its own getter and setter.
 */
package com.raldera.cleanmaster.Adapter;

public class AppName {

    private String app_name, pkg;

    public AppName(String app_name, String pkg){
        this.app_name = app_name;
        this.pkg = pkg;
    }
    public String getApp_name()
    {
        return app_name;
    }
    public void setApp_name(String app_name)
    {
        this.app_name = app_name;
    }
    public String getPkg()
    {
        return pkg;
    }
    public void setPkg(String pkg)
    {
        this.pkg = pkg;
    }

}
